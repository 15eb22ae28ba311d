/*
 * Shows a three-column staggered grid of members loaded by the ListFragment base, and opens a
 * member's detail page from a tapped cell or a scanned member QR code. The scanner and the search
 * screen send their results back to onActivityResult, which tells them apart by request codes 2000
 * and 2001. Search filters become request parameters, and a refresh follows. A scanned code that
 * starts with 978 runs a chain of server calls: checkBookStuts, then getBookDetail, then
 * borrowBook. Each call starts only from the previous step's reply or dialog button, and each
 * shows the shared dialog until its reply or error arrives.
 */
package com.pelvibex.ukongm.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.ListFragment;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.BaseEvenBus;
import com.pelvibex.ukongm.bean.MainListBean;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.bean.UserQRBean;
import com.pelvibex.ukongm.mainvip.PayOrderActivity;
import com.pelvibex.ukongm.utils.DataFactory;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.MyHttpUtils;
import com.pelvibex.ukongm.utils.MyStringCallBack;
import com.pelvibex.ukongm.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends ListFragment implements BaseQuickAdapter.OnItemClickListener {

    @Override
    protected int setContentViewId() {
        return R.layout.fragment_uk;
    }

    @Override
    protected void initViews() {
        // Three columns are laid out vertically, and cells may differ in height because the grid
        // is staggered.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        mAdapter.setOnItemClickListener(this);
        // BaseQuickAdapter asks for the next page once the user scrolls to within six items of the
        // end, so loading starts before the list runs out.
        mAdapter.setPreLoadNumber(6);
    }

    @Override
    protected String dataUrl() {
        return "https://chat.service.example/Member/index";
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new MainAdapter();
    }

    @Override
    protected ArrayList getBeanList(Result jsonBean) {
        // The base class hands each server reply to this method, which parses the data string into
        // MainListBean items for the adapter.
        return DataFactory.jsonToArrayList(jsonBean.getData(), MainListBean.class);
    }

    @OnClick({R.id.iv_qr, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_qr:
                // These request codes must match the cases in onActivityResult: 2000 marks a scan
                // and 2001 marks a search.
                goActivityForResult(CaptureActivity.class, null, 2000);
                break;
            case R.id.tv_search:
                goActivityForResult(SearchActivity.class, null, 2001);
                break;
        }
    }

    /**
     * 1.页面跳转接收值
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the presence of returned data is checked, not resultCode, so any Intent returned
        // under these codes is handled.
        if (data != null) {
            switch (requestCode) {
                case 2000:
                    //二维码扫描
                    String stringExtra = data.getStringExtra("result");
                    // Codes that start with 978 go to the book flow. Anything else is parsed as
                    // JSON into a UserQRBean, whose member_id opens that user's detail page.
                    if (stringExtra.startsWith("978")) {
                        checkBookStuts(stringExtra);
                    } else {
                        UserQRBean userQRBean = DataFactory.jsonToBean(stringExtra, UserQRBean.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("member_id", userQRBean.getMember_id());
                        goActivity(UserDetailActivity.class, bundle);
                    }

                    break;
                case 2001:
                    // 搜索条件
                    String start_time = data.getStringExtra("start_age");
                    String end_time = data.getStringExtra("end_age");

                    String gander = data.getStringExtra("gander");
                    String city_id = data.getStringExtra("city_id");
                    // A filter missing from the search result arrives as null; for example,
                    // choosing 全部 as gender sends no gander extra. The base class keeps these
                    // parameters for the refresh that follows.
                    addParams("start_age",start_time);
                    addParams("end_age",end_time);
                    addParams("sex",gander);
                    addParams("city_id",city_id);
                    // The spinner is turned on by hand because onRefresh is called directly rather
                    // than through a swipe.
                    mSwipeLayout.setRefreshing(true);
                    onRefresh();

                    break;


            }
        }
    }

    private void checkBookStuts(String code) {
        // The dialog is dismissed in both onError and onResponse, so it cannot stay on screen
        // after the request ends.
        dialog.show();
        MyHttpUtils.post("https://chat.service.example/Book/checkBookStuts", new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                // Only code "0" counts as success; any other code, and any JSON error, ends the
                // flow without a message.
                if ("0".equals(response.getCode())) {
                    try {
                        JSONObject data = new JSONObject(response.getData());
                        String borrow_status = data.getString("book_status");
                        final String deposit_status = data.getString("deposit_status");
                        final String money = data.getString("money");
                        // If book_status is not "0", nothing happens. With book_status "0", a
                        // deposit_status of "0" brings up a prompt that a deposit is needed, and
                        // any other deposit_status moves on to the book details.
                        if ("0".equals(borrow_status)) {
                            if ("0".equals(deposit_status)) {
                                DialogUtil.showAlertDialog(mActivity, "提示", "借阅需要交押金", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                Bundle bundle = new Bundle();
                                                // PayOrderActivity receives pay_for_type 3 and the
                                                // money string from the reply; money is already a
                                                // String, so String.valueOf leaves it as it is.
                                                bundle.putInt("pay_for_type", 3);
                                                bundle.putString("order_cost", String.valueOf(money));
                                                goActivity(PayOrderActivity.class, bundle);
                                                break;
                                        }
                                    }
                                });
                            } else {
                                getBookDetail(code);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void getBookDetail(final String bookCode) {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("code", bookCode);
        MyHttpUtils.post("https://chat.service.example/Book/getBookDetail", map, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                if ("0".equals(response.getCode())) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData());
                        String bookName = jsonObject.getString("book_name");
                        // Borrowing starts only if the user presses the positive button on this
                        // confirmation, which names the book. bookCode is final so the listener
                        // can pass it on to borrowBook.
                        DialogUtil.showAlertDialog(getActivity(), "提示", "确定借阅《" + bookName + "》吗?", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        borrowBook(bookCode);
                                        break;
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void borrowBook(String bookCode) {

        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("code", bookCode);
        MyHttpUtils.post("https://chat.service.example/Book/borrowBook", map, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                if ("0".equals(response.getCode())) {
                    showToast(response.getMes());
                    // After a successful borrow, the server's message is shown and an event with
                    // code 38 is posted on the default EventBus for subscribers elsewhere.
                    EventBus.getDefault().post(new BaseEvenBus(38));
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is read from mAdapter, the adapter this listener was set on in initViews, so
        // position indexes its data.
        MainListBean item = (MainListBean) mAdapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("member_id", item.getMemberId());
        goActivity(UserDetailActivity.class, bundle);
    }
}
