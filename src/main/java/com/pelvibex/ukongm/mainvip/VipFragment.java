/*
 * Runs a member home screen. On start it shows the stored user's avatar and name, then requests
 * index data and fills in the integral, balance and voucher count and picks a level badge from the
 * reply. Taps open other screens. A scanned code either starts a book-borrow chain (status check,
 * then detail confirmation, then borrow request) or opens a member detail screen, and the balance
 * screen's reply rewrites the balance text. Every request callback calls dismissDialog, which also
 * stops the swipe spinner, and EventBus events from elsewhere trigger reloads.
 */
package com.pelvibex.ukongm.mainvip;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvibex.ukongm.BaseFragment;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.BaseEvenBus;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.bean.UserQRBean;
import com.pelvibex.ukongm.bean.VipIndex;
import com.pelvibex.ukongm.main.UserDetailActivity;
import com.pelvibex.ukongm.utils.DataFactory;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.GlideApp;
import com.pelvibex.ukongm.utils.LogUtil;
import com.pelvibex.ukongm.utils.MyHttpUtils;
import com.pelvibex.ukongm.utils.MyStringCallBack;
import com.pelvibex.ukongm.utils.StatusBarCompat;
import com.pelvibex.ukongm.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own SwipeRefreshLayout listener, so onRefresh is the only swipe entry point. It
 * stays subscribed to EventBus from onCreate until onDestroy.
 */
public class VipFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.iv_head)
    ImageView ivHead;

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.iv_lv)
    ImageView ivLv;

    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_discounts)
    TextView tvDiscounts;
    @BindView(R.id.tv_signin)
    TextView tvSignin;

    @BindView(R.id.appbar)
    AppBarLayout appBar;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.rl_top)
    RelativeLayout rlTop;

    /**
     * Request codes passed to goActivityForResult and matched again in onActivityResult. The two
     * values must stay distinct, or one screen's reply would be handled as the other's.
     */
    private static final int QR = 1;
    private static final int BALANCE = 2;
    /**
     * Stays null until the first successful getData reply and is replaced on each later one, so
     * level taps do nothing before that.
     */
    private VipIndex vipIndex;

    @Override
    protected int setContentViewId() {
        return R.layout.fragment_vip;
    }

    @Override
    protected void initViews() {
        // Padding both views by the status bar height keeps their content below the status bar.
        rlTop.setPadding(0, StatusBarCompat.getStatusBarHeight(mActivity), 0, 0);
        toolbar.setPadding(0, StatusBarCompat.getStatusBarHeight(mActivity), 0, 0);
        // Fills avatar and name from the stored user at once, before any network reply arrives.
        updataUser();
        swipeLayout.setColorSchemeResources(R.color.colorPress1);
        swipeLayout.setOnRefreshListener(this);
        // The offset is 0 only when the app bar is fully expanded. For example, at -40 the swipe
        // is disabled, so a downward drag first expands the bar instead of starting a refresh.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset >= 0) {
                    swipeLayout.setEnabled(true);
                } else {
                    swipeLayout.setEnabled(false);
                }
            }
        });
        // Setting refreshing from code does not call onRefresh, so the spinner is turned on by
        // hand and getData is called directly. dismissDialog turns the spinner off when the reply
        // or error arrives.
        swipeLayout.setRefreshing(true);
        getData();
    }

    @OnClick({R.id.ll_balance, R.id.iv_head, R.id.iv_qrcode, R.id.iv_qr, R.id.iv_lv, R.id.tv_signin,
            R.id.iv_setting, R.id.ll_integral, R.id.ll_voucher, R.id.ll_my_order, R.id.ll_wait_pay,
            R.id.ll_wait_evaluate, R.id.ll_return_pay, R.id.ll_vip_active, R.id.ll_str_task, R.id.ll_vip_borrow
    })
    public void onClick(View view) {
        // Each bound view id maps to one target screen. Only ll_balance and iv_qr open their
        // screens for a result, so only those two replies reach onActivityResult.
        switch (view.getId()) {
            case R.id.ll_balance:
                goActivityForResult(BalanceActivity.class, null, BALANCE);
                break;
            case R.id.iv_head:
                goActivity(UserEditeActivity.class, null);
                break;
            case R.id.iv_qrcode:
                goActivity(QrCodeActivity.class, null);
                break;
            case R.id.iv_qr:
                goActivityForResult(CaptureActivity.class, null, QR);
                break;
            case R.id.iv_lv:
                // The level screen needs level and experience from the index reply, so taps before
                // the first successful load are ignored.
                if (vipIndex != null) {
                    Bundle levelBundle = new Bundle();
                    levelBundle.putInt("level", vipIndex.getLevel());
                    levelBundle.putString("experience", vipIndex.getExperience());
                    goActivity(LevelActivity.class, levelBundle);
                }
                break;
            case R.id.tv_signin:
                singin();
                break;
            case R.id.iv_setting:
                goActivity(SettingActivity.class, null);
                break;
            case R.id.ll_integral:
                goActivity(IntegralActivity.class, null);
                break;
            case R.id.ll_voucher:
                Bundle voucherBundle = new Bundle();
                voucherBundle.putString("type", "1");
                goActivity(VoucherActivity.class, voucherBundle);
                break;
            case R.id.ll_my_order:
                // All four order entries open the same OrderListActivity and differ only in
                // order_id: 0, 1, 2 or 3, depending on which entry was tapped.
                Bundle ordedrBunder = new Bundle();
                ordedrBunder.putInt("order_id", 0);
                goActivity(OrderListActivity.class, ordedrBunder);
                break;
            case R.id.ll_wait_pay:
                Bundle payBunder = new Bundle();
                payBunder.putInt("order_id", 1);
                goActivity(OrderListActivity.class, payBunder);
                break;
            case R.id.ll_wait_evaluate:
                Bundle evaluateBunder = new Bundle();
                evaluateBunder.putInt("order_id", 2);
                goActivity(OrderListActivity.class, evaluateBunder);
                break;
            case R.id.ll_return_pay:
                Bundle returnPayBunder = new Bundle();
                returnPayBunder.putInt("order_id", 3);
                goActivity(OrderListActivity.class, returnPayBunder);
                break;
            case R.id.ll_vip_active:
                goActivity(VipActiveActivity.class, null);
                break;
            case R.id.ll_str_task:
                goActivity(TaskActivity.class, null);
                break;
            case R.id.ll_vip_borrow:
                goActivity(BookBorrowActivity.class, null);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reply without an Intent is dropped whatever the resultCode is; resultCode is not
        // checked in either case.
        if (data != null) {
            switch (requestCode) {
                case QR:
                    String result = data.getStringExtra("result");
                    LogUtil.i("二维码返回数据：" + result);
                    // ISBN codes start with 978, anything else is a member QR code
                    if (result.startsWith("978")) {
                        checkBookStuts(result);
                    } else {
                        // A non-ISBN scan is parsed as JSON into UserQRBean, and only its
                        // member_id is forwarded to the detail screen.
                        UserQRBean userQRBean = DataFactory.jsonToBean(result, UserQRBean.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("member_id", userQRBean.getMember_id());
                        goActivity(UserDetailActivity.class, bundle);
                    }
                    break;
                case BALANCE:
                    String balance = data.getStringExtra("balance");
                    // The returned balance string is shown with a yuan sign in front, e.g. "12.50"
                    // becomes "¥12.50".
                    tvBalance.setText("¥" + balance);
                    break;
            }
        }
    }

    /**
     * Shows the progress dialog and posts without parameters. A "0" reply is read for book_status,
     * deposit_status and money, and the flow continues only when book_status is "0". If
     * deposit_status is also "0", the user is told a deposit is needed; confirming opens
     * PayOrderActivity with pay_for_type 3 and money as order_cost. Any other deposit_status moves
     * on to getBookDetail with the scanned code. A missing key throws JSONException, which is only
     * printed.
     */
    private void checkBookStuts(final String code) {
        dialog.show();
        final String url = "https://api.vipclub.example/Book/checkBookStuts";
        MyHttpUtils.post(url, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                // Only a "0" reply code is acted on; any other code gets no handling in this
                // method beyond closing the dialog.
                if ("0".equals(response.getCode())) {
                    try {
                        JSONObject data = new JSONObject(response.getData());
                        String borrow_status = data.getString("book_status");
                        String deposit_status = data.getString("deposit_status");
                        final String money = data.getString("money");
                        if ("0".equals(borrow_status)) {
                            if ("0".equals(deposit_status)) {
                                DialogUtil.showAlertDialog(mActivity, "提示", "借阅需要交押金",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Only the positive button opens payment; any other
                                                // button closes the alert with no action.
                                                switch (i) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        Bundle bundle = new Bundle();
                                                        bundle.putInt("pay_for_type", 3);
                                                        bundle.putString("order_cost", String.valueOf(money));
                                                        goActivity(PayOrderActivity.class, bundle);
                                                        break;
                                                    default:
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

    /**
     * Second step of the borrow chain. Posts the scanned code, reads book_name and asks the user
     * to confirm borrowing that title, shown in 《》. The positive button passes the same code to
     * borrowBook; other buttons do nothing.
     */
    private void getBookDetail(final String bookCode) {
        dialog.show();
        String url = "https://api.vipclub.example/Book/getBookDetail";
        Map<String, String> map = new HashMap<>();
        map.put("code", bookCode);
        MyHttpUtils.post(url, map, new MyStringCallBack(mActivity) {

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                // If the reply lacks book_name, JSONException is printed and no confirmation
                // appears, so the chain stops here.
                if ("0".equals(response.getCode())) {
                    try {
                        JSONObject data = new JSONObject(response.getData());
                        final String book_name = data.getString("book_name");
                        DialogUtil.showAlertDialog(getActivity(), "提示", "确定借阅《" + book_name + "》吗?",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        switch (i) {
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

    /**
     * Final borrow step. On a "0" reply it shows the server's message and posts BaseEvenBus(38) to
     * every subscriber. This fragment's own handler reacts only to 36 and 577, so the event does
     * not refresh this screen.
     */
    private void borrowBook(String bookCode) {
        dialog.show();
        String url = "https://api.vipclub.example/Book/borrowBook";
        Map<String, String> map = new HashMap<>();
        map.put("code", bookCode);
        MyHttpUtils.post(url, map, new MyStringCallBack(mActivity) {

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                if ("0".equals(response.getCode())) {
                    showToast(response.getMes());
                    EventBus.getDefault().post(new BaseEvenBus(38));
                }
            }
        });
    }

    /**
     * Posts the sign-in request with no parameters. On a "0" reply the data string is passed as is
     * to singinSuccess, which displays it.
     */
    private void singin() {
        dialog.show();
        String url = "https://api.vipclub.example/Integral/sign";
        MyHttpUtils.post(url, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                if ("0".equals(response.getCode())) {
                    singinSuccess(response.getData());
                }
            }
        });
    }

    /**
     * Builds a full-screen popup each time sign-in succeeds. While the popup is shown, the status
     * bar is tinted with the same black_popu color as its background. The dismiss listener sets it
     * to translucence_all on any dismissal, whether from the close icon or otherwise.
     */
    private void singinSuccess(String content) {
        final PopupWindow popupWindow = new PopupWindow(mActivity);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Inflated with a null parent because the popup, not a view group, hosts this layout.
        final View view = mInflater.inflate(R.layout.popu_signin, null);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        TextView tvNum = (TextView) view.findViewById(R.id.tv_num);
        tvNum.setText(content);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Registered before the popup is shown, so the status bar color is reset even on the first
        // dismissal.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                StatusBarCompat.setStatuColor(mActivity, ContextCompat.getColor(mActivity, R.color.translucence_all));
            }
        });
        popupWindow.setContentView(view);
        StatusBarCompat.setStatuColor(mActivity, ContextCompat.getColor(mActivity, R.color.black_popu));
        popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mActivity, R.color.black_popu)));
        // Centered with zero offsets inside the window that paerntView belongs to.
        popupWindow.showAtLocation(paerntView, Gravity.CENTER,
                0, 0);
    }

    /**
     * Never shows the progress dialog itself. Its callbacks still call dismissDialog so the
     * override stops the swipe spinner after both success and error, whether the load came from
     * initViews, a swipe or event 577.
     */
    private void getData() {
        String url = "https://api.vipclub.example/V3/Integral/IntegralIndex";
        MyHttpUtils.post(url, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                if ("0".equals(response.getCode())) {
                    // The parsed bean is kept in vipIndex so a later tap on the level badge can
                    // pass its level and experience.
                    vipIndex = DataFactory.jsonToBean(response.getData(), VipIndex.class);
                    tvIntegral.setText(vipIndex.getBalance());
                    tvBalance.setText(vipIndex.getU_balance());
                    // The voucher count gets a 张 suffix, e.g. 3 becomes "3张".
                    tvDiscounts.setText(vipIndex.getVoucher_num() + "张");
                    // Only levels 1 to 5 choose a badge. Any other value, such as 0 or 6, leaves
                    // whatever image the badge already had.
                    switch (vipIndex.getLevel()) {
                        case 1:
                            ivLv.setImageResource(R.mipmap.ic_level1);
                            break;
                        case 2:
                            ivLv.setImageResource(R.mipmap.ic_level2);
                            break;
                        case 3:
                            ivLv.setImageResource(R.mipmap.ic_level3);
                            break;
                        case 4:
                            ivLv.setImageResource(R.mipmap.ic_level4);
                            break;
                        case 5:
                            ivLv.setImageResource(R.mipmap.ic_level5);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Called by the swipe gesture and by event 577. Both simply repeat getData.
     */
    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * Extends the base dismissal so every request callback also ends a running swipe refresh. The
     * guard skips the call when no refresh is active.
     */
    @Override
    protected void dismissDialog() {
        super.dismissDialog();
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration here and unregistration in onDestroy are paired. EventBus throws if the
        // same subscriber is registered twice, so neither call should be moved on its own.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onMessageEvent(BaseEvenBus event) {
        LogUtil.i("接收到了onMessageEvent");
        // Event 36 reloads avatar and name from the stored user, and 577 refetches the index
        // without showing the spinner. Every other value, including the 38 posted by borrowBook,
        // is ignored.
        switch (event.getActive()) {
            case 36:
                updataUser();
                break;
            case 577:
                onRefresh();
                break;
        }
    }

    /**
     * 更新个人信息界面
     */
    public void updataUser() {
        // Reads mUser on every call, so changes to the stored user appear after event 36. The
        // avatar is cropped to a circle, and ic_launcher is shown if loading fails.
        GlideApp.with(mContext).load(mUser.getHeaderpic()).circleCrop().error(R.mipmap.ic_launcher).into(ivHead);
        tvName.setText(mUser.getNickname());
    }

}
