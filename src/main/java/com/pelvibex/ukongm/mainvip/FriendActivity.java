package com.pelvibex.ukongm.mainvip;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.ListActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.bean.UserDetailBean;
import com.pelvibex.ukongm.main.UserDetailActivity;
import com.pelvibex.ukongm.utils.DataFactory;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.MyHttpUtils;
import com.pelvibex.ukongm.utils.MyStringCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class FriendActivity extends ListActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Values of the "type" extra; FANS and IFOLLOW are also sent as the type request parameter,
     * "1" or "2".
     */
    public static final int FANS = 1, IFOLLOW = 2, BLOCK = 3;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Endpoint chosen in initView; it stays null for any type other than the three constants.
     */
    String url;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
    }

    @Override
    protected void initView() {
        // Defaults to 0, which matches no case and leaves the title, url and parameters unset.
        type = getData("type", 0);
        switch (type) {
            case FANS:
                tvTitle.setText("关注我的");
                url = "https://server.example/Member/userList";
                // For example, FANS adds type "1"; BLOCK adds no type parameter.
                addParams("type", "" + type);
                break;
            case IFOLLOW:
                tvTitle.setText("我关注的");
                url = "https://server.example/Member/userList";
                addParams("type", "" + type);
                break;
            case BLOCK:
                tvTitle.setText("黑名单");
                url = "https://server.example/Member/defriendList";
                break;
        }
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected String dataUrl() {
        return url;
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new FriendsAdapter();
    }

    @Override
    protected ArrayList getBeanList(Result jsonBean) {
        return DataFactory.jsonToArrayList(jsonBean.getData(), UserDetailBean.class);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
        // item is final so the dialog listener can use it after this method returns.
        final UserDetailBean item = (UserDetailBean) mAdapter.getItem(position);
        if (type == BLOCK) {
            DialogUtil.showAlertDialog(mActivity, "温馨提示", "确定将该用户移除黑名单吗", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // Only the positive button triggers removal; any other button does nothing
                        // here.
                        case DialogInterface.BUTTON_POSITIVE:
                            // The block list removes by the row's id, while the follow lists open
                            // the detail page with himId.
                            block(item.getId());
                            break;
                    }
                }
            });
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("member_id", item.getHimId());
            goActivity(UserDetailActivity.class, bundle);
        }
    }

    private void block(String member_id) {
        dialog.show();
        Map map = new HashMap();
        map.put("defriend_id", member_id);
        // defriend_id carries the user id, sent with type "2" to memberDefriend.
        map.put("type", "2");
        MyHttpUtils.post("https://server.example/Member/memberDefriend", map, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                if ("0".equals(response.getCode())) {
                    showToast(response.getData());
                    // On success the list reloads, so the removed user disappears.
                    onRefresh();
                }
            }
        });
    }
}
