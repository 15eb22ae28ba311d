/*
 * Shows the user's private conversations as a list, one row per chat partner, loaded from the
 * server. Rows are opened in TalkingActivity, open a profile when a row's child view is tapped,
 * and are deleted on the server after a long press. _position is shared between the click
 * handlers, getBeanList and the EventBus handler: clicks set it, a reload moves it, and incoming
 * IMBackInfo events use it to update the open conversation's preview text in place. When the event
 * is not for that conversation, the handler reloads the whole list.
 */
package com.pelvibex.ukongm.mainmessage;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.ListFragment;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.IMBackInfo;
import com.pelvibex.ukongm.bean.MessageBean;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.main.UserDetailActivity;
import com.pelvibex.ukongm.utils.ActivityStack;
import com.pelvibex.ukongm.utils.DataFactory;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.MyHttpUtils;
import com.pelvibex.ukongm.utils.MyStringCallBack;
import com.pelvibex.ukongm.utils.StatusBarCompat;
import com.pelvibex.ukongm.utils.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信
 */

public class MessageFragment extends ListFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Index of the row last opened or whose child view was tapped, starting at 0.
     */
    int _position = 0;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected int setContentViewId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initViews() {
        toolbar.setPadding(0, StatusBarCompat.getStatusBarHeight(mActivity), 0, 0);
        setCanLoadeMore(false);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
    }

    @Override
    protected String dataUrl() {
        return "https://api.messenger.example/openim/getChatSystemMsg";
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new MessageAdapter();
    }

    /**
     * Reads the "member_message" array from the response data and turns each entry into a
     * MessageBean. Rows are rewritten so the avatar and nickname are the other party's. If the
     * JSON fails partway, the rows parsed before the error are still returned.
     */
    @Override
    protected ArrayList getBeanList(Result jsonBean) {
        ArrayList<MessageBean> list = new ArrayList<>();
        try {
            JSONObject jsonobj = new JSONObject(jsonBean.getData());
            JSONArray jsonarray = jsonobj.getJSONArray("member_message");
            for (int i = 0; i < jsonarray.length(); i++) {
                MessageBean messageBean = DataFactory.jsonToBean(jsonarray.getString(i), MessageBean.class);
                // When the sender is the current user, the row is re-keyed to the recipient. A
                // message from the user to themself is skipped.
                if (messageBean.getMember_id().equals(mUser.getMemberId())) {
                    if (mUser.getMemberId().equals(messageBean.getTo_member_id())) {
                        continue;
                    } else {
                        messageBean.setMember_id(messageBean.getTo_member_id());
                    }
                }
                // Example: if the row's header picture equals the user's own and
                // to_member_headerpic is non-empty, the row shows the recipient's picture. An
                // empty recipient value leaves the row unchanged.
                if (messageBean.getHeaderpic().equals(mUser.getHeaderpic()) && !StrUtil.isEmpty(messageBean.getTo_member_headerpic())) {
                    messageBean.setHeaderpic(messageBean.getTo_member_headerpic());
                }

                if (messageBean.getNickname().equals(mUser.getNickname()) && !StrUtil.isEmpty(messageBean.getTo_member_nickname())) {
                    messageBean.setNickname(messageBean.getTo_member_nickname());
                }
                // An entry carrying the user's own chat id is also skipped.
                if (mUser.getChat_id().equals(messageBean.getChat_id())) {
                    continue;
                }
                // Follows the tracked conversation to its new index in list by member id. A tracked
                // row at index 0 is never re-pointed.
                if (_position>0&&mAdapter.getItem(_position)!=null) {
                    MessageBean item = (MessageBean) mAdapter.getItem(_position);
                    if (item.getMember_id().equals(messageBean.getMember_id())) {
                        // list.size() is the index this row gets from the add just below.
                        _position = list.size();
                    }
                }
                list.add(messageBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The whole bean goes to TalkingActivity under "data", which that screen reads to address
        // every chat request.
        MessageBean item = (MessageBean) mAdapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", item);
        // Recorded so later IMBackInfo events update this row's preview.
        _position = position;
        goActivity(TalkingActivity.class, bundle);

    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
        // Deletion runs only on the positive button. Returning true consumes the long press.
        DialogUtil.showAlertDialog(mContext, "提示", "是否删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        delData(position);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        });
        return true;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Also tracked, so a return from the profile screen still targets this row.
        _position = position;
        MessageBean item = (MessageBean) mAdapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("member_id", item.getMember_id());
        goActivity(UserDetailActivity.class, bundle);

    }


    /**
     * Sends the row's member id as to_member_id. The row is removed locally only when the server
     * answers code "0". The loading dialog is dismissed on both the error and the response path.
     */
    private void delData(final int position) {
        MessageBean item = (MessageBean) mAdapter.getItem(position);
        dialog.show();
        HashMap map = new HashMap();
        map.put("to_member_id", item.getMember_id());
        MyHttpUtils.post("https://api.messenger.example/openim/delChat", map, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                if ("0".equals(response.getCode())) {
                    mAdapter.remove(position);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so events only arrive while the fragment
        // exists.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe
    public void onMessageEvent(IMBackInfo event) {
        // The preview is edited in place only while a TalkingActivity is on the stack and the
        // event's from or to chat id matches the tracked row. Type 1 copies the text, type 2 shows
        // the picture placeholder, and any other type changes nothing. Otherwise the list is
        // reloaded. TalkingActivity posts an IMBackInfo built with no arguments after its first
        // page loads and after unread messages are marked. Such an event reloads the list unless
        // its chat ids match the row.
        MessageBean item = (MessageBean) mAdapter.getItem(_position);
        if (ActivityStack.getInstance().findActivityByClass(TalkingActivity.class)!=null&&(item.getChat_id().equals(event.getFrom_chart_id())||item.getChat_id().equals(event.getTo_chart_id()))) {
            switch (event.getType()) {
                case 1:
                    item.setContent(event.getContent());
                    mAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    item.setContent("[图片]");
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        } else {
            onRefresh();
        }
    }
}
