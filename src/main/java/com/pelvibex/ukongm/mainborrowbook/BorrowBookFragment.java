/*
 * Drives the borrowing screen: the base list fragment loads the borrow log, and getBeanList fills
 * the deposit amount, the card for the book currently out, and the list of other log entries. A
 * scan goes one of two ways. An ISBN runs checkBookStuts, then getBookDetail, then borrowBook; any
 * other code opens a member's detail page. Returning a book goes through borrowingBookInfo, which
 * either sends the user to pay or calls getSocket to show a return QR code and bind SocketService.
 * The fragment then waits for a local broadcast saying the return is done. EventBus events and
 * socket messages both reload the list through onRefresh.
 */
package com.pelvibex.ukongm.mainborrowbook;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.ListFragment;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.BaseEvenBus;
import com.pelvibex.ukongm.bean.BookBorrowBean;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.bean.UserQRBean;
import com.pelvibex.ukongm.main.UserDetailActivity;
import com.pelvibex.ukongm.mainvip.BookBorrowAdapter;
import com.pelvibex.ukongm.mainvip.PayOrderActivity;
import com.pelvibex.ukongm.service.IBackService;
import com.pelvibex.ukongm.service.SocketService;
import com.pelvibex.ukongm.utils.Constant;
import com.pelvibex.ukongm.utils.DataFactory;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.GlideApp;
import com.pelvibex.ukongm.utils.LogUtil;
import com.pelvibex.ukongm.utils.MyHttpUtils;
import com.pelvibex.ukongm.utils.MyStringCallBack;
import com.pelvibex.ukongm.utils.QRCodeUtil;
import com.pelvibex.ukongm.utils.StatusBarCompat;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.pelvibex.ukongm.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BorrowBookFragment extends ListFragment {

    /**
     * Public handle to the socket service; the connection callback below sets it to null on
     * disconnect.
     */
    public IBackService iBackService;
    /**
     * A new receiver is created on each initSocket call and is unregistered in cancleSocket.
     */
    public MessageBackReciver mReciver;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_borrow)
    TextView tvBorrow;
    @BindView(R.id.iv_book)
    ImageView ivBook;
    @BindView(R.id.tv_book_name)
    TextView tvBookName;
    @BindView(R.id.rl_have_borrow)
    RelativeLayout rlHaveBorrpw;
    /**
     * money is the deposit amount as the server sent it, held as a string; it is null until the
     * first load. instruction is the text shown in the explanation dialog.
     */
    private String money, instruction;
    /**
     * Holds the one open borrow found while parsing. updataUi reads it and then clears it, so each
     * reload decides the header again.
     */
    private BookBorrowBean myBorrowBean;
    /**
     * Set true by initSocket and never cleared here; cancleSocket unbinds only once this is true,
     * so it skips teardown if the socket was never started.
     */
    private boolean flag;
    /**
     * bindService and unbindService must be given this same instance, which is why it is a field.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            Log.i("SocketService", "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            Log.i("SocketService", "onServiceDisconnected");
            iBackService = null;
        }
    };
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter mIntentFilter;
    private Intent mServiceIntent;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_book_borrow;
    }

    @Override
    protected void initViews() {
        // Adds top padding equal to the status bar height, so the toolbar content starts below the
        // status bar.
        toolbar.setPadding(0, StatusBarCompat.getStatusBarHeight(mActivity), 0, 0);
        toolbar.findViewById(R.id.iv_back).setVisibility(View.GONE);
    }

    @Override
    protected String dataUrl() {
        // The base class posts to this endpoint and hands the parsed Result to getBeanList.
        return "https://api.bookshop.example/Book/borrowLog";
    }


    @Override
    protected BaseQuickAdapter getAdapter() {
        return new BookBorrowAdapter();
    }

    @Override
    protected ArrayList getBeanList(Result jsonBean) {
        ArrayList<BookBorrowBean> book_list = new ArrayList<>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonBean.getJson());
            money = jsonObject.getString("money");
            instruction = jsonObject.getString("instruction");
            String str = "¥" + money;
            tvMoney.setText(str);
            JSONArray data = jsonObject.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                BookBorrowBean _BorrowBean = DataFactory.jsonToBean(data.getString(i), BookBorrowBean.class);
                // An open borrow is one with no end time and status "0". If several entries match,
                // the last one wins.
                if (StrUtil.isEmpty(_BorrowBean.getEnd_time()) && "0".equals(_BorrowBean.getStatus())) {
                    myBorrowBean = _BorrowBean;
                } else if (!StrUtil.isEmpty(_BorrowBean.getBook_name()) && !StrUtil.isEmpty(_BorrowBean.getId())) {
                    book_list.add(_BorrowBean);
                }
            }
            // This runs only after the whole array parses. On a JSONException the header stays as
            // it was, and the list holds whatever was added before the failure.
            updataUi();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return book_list;
    }


    /**
     * Shows either the borrow button or the current-book card, never both. Nulling myBorrowBean
     * means a later load with no open borrow brings the button back.
     */
    private void updataUi() {
        if (myBorrowBean != null) {
            tvBorrow.setVisibility(View.GONE);
            rlHaveBorrpw.setVisibility(View.VISIBLE);
            tvBookName.setText(myBorrowBean.getBook_name());
            GlideApp.with(mActivity).load(myBorrowBean.getImage()).into(ivBook);
            myBorrowBean = null;
        } else {
            tvBorrow.setVisibility(View.VISIBLE);
            rlHaveBorrpw.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.tv_explain, R.id.tv_return_money, R.id.tv_borrow, R.id.tv_return_book, R.id.tv_money})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_explain:
                DialogUtil.showAlertDialog(mActivity, "说明", instruction, null);
                break;
            case R.id.tv_borrow:
                // Request code 2000 is the one onActivityResult checks for the scan result.
                goActivityForResult(CaptureActivity.class, null, 2000);
                break;
            case R.id.tv_return_book:
                borrowingBookInfo();
                break;
            case R.id.tv_return_money:
                // A visible current-book card means a book is still out, so the deposit refund is
                // refused until it is returned.
                if (rlHaveBorrpw.getVisibility() == View.VISIBLE) {
                    showToast("请先到前台退还书籍");
                } else {
                    // This also covers the state before the log has loaded (money is null). For
                    // example, a money value of "0.00" parses to 0 and shows the zero-deposit
                    // toast instead of calling the refund endpoint.
                    if (money == null || Float.valueOf(money) <= 0) {
                        showToast("您的押金为0");
                    } else {
                        returnMoney();
                    }
                }
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 2000:
                    String stringExtra = data.getStringExtra("result");
                    // ISBN barcodes start with 978; anything else is treated as a member QR code
                    if (stringExtra.startsWith("978")) {
                        checkBookStuts(stringExtra);
                    } else {
                        // A non-ISBN scan is parsed as JSON into UserQRBean, and only its
                        // member_id is passed on to the detail screen.
                        UserQRBean userQRBean = DataFactory.jsonToBean(stringExtra, UserQRBean.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("member_id", userQRBean.getMember_id());
                        goActivity(UserDetailActivity.class, bundle);
                    }
                    break;
            }
        }
    }


    /**
     * Acts only when book_status is "0"; any other status gives no feedback to the user. When
     * deposit_status is "0" the user is offered the deposit payment. Otherwise the flow goes on to
     * getBookDetail with the scanned code.
     */
    private void checkBookStuts(final String code) {
        dialog.show();
        MyHttpUtils.post("https://api.bookshop.example/Book/checkBookStuts", new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                if ("0".equals(response.getCode())) {
                    JSONObject data = null;
                    try {
                        data = new JSONObject(response.getData());
                        String borrow_status = data.getString("book_status");
                        final String deposit_status = data.getString("deposit_status");
                        final String money = data.getString("money");
                        if ("0".equals(borrow_status)) {
                            if ("0".equals(deposit_status)) {
                                DialogUtil.showAlertDialog(mActivity, "提示", "借阅需要交押金", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            // -1 is DialogInterface.BUTTON_POSITIVE, so only the
                                            // confirm button opens the payment page.
                                            case -1:
                                                Bundle bundle = new Bundle();
                                                // Payment type 3 with the deposit amount from this
                                                // response. It is started without a result, so the
                                                // borrow flow does not pick up again by itself after
                                                // payment.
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

    /**
     * Fetches the book name only to build the confirmation dialog. bookCode is final so the dialog
     * callback can pass it to borrowBook.
     */
    private void getBookDetail(final String bookCode) {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("code", bookCode);
        MyHttpUtils.post("https://api.bookshop.example/Book/getBookDetail", map, new MyStringCallBack(mActivity) {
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
                        DialogUtil.showAlertDialog(getActivity(), "提示", "确定借阅《" + bookName + "》吗?", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    // Again, only the positive button goes on to borrow.
                                    case -1:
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
     * On success, posts event 38, which this fragment's own subscriber handles by calling
     * onRefresh. That reload moves the new book into the current-borrow card.
     */
    private void borrowBook(String bookCode) {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("code", bookCode);
        MyHttpUtils.post("https://api.bookshop.example/Book/borrowBook", map, new MyStringCallBack(mActivity) {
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
     * On success, sets money to "0" locally instead of reloading, so a later refund click hits the
     * zero-deposit check. The toast text comes from the response's data field, not its message.
     */
    private void returnMoney() {
        dialog.show();
        MyHttpUtils.post("https://api.bookshop.example/book/depositBack", new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                if ("0".equals(response.getCode())) {
                    showToast(response.getData());
                    money = "0";
                    tvMoney.setText("¥" + money);
                }
            }
        });
    }

    /**
     * A positive money value is an amount owed before the return. For example, "1.5" opens the
     * payment page with type 2 and cost "1.5" under request code 1111. A value of "0" goes
     * straight to getSocket for the QR return.
     */
    private void borrowingBookInfo() {
        dialog.show();
        MyHttpUtils.post("https://api.bookshop.example/Book/borrowingBookInfo", new MyStringCallBack(mActivity) {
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
                        float a = Float.valueOf(jsonObject.getString("money"));
                        if (a > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("pay_for_type", 2);
                            bundle.putString("order_cost", String.valueOf(a));
                            goActivityForResult(PayOrderActivity.class, bundle, 1111);
                        } else {
                            getSocket();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering in onCreate and unregistering in onDestroy keeps the subscription alive for
        // the fragment's whole lifetime, not just while it is visible.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Releases the service binding and receiver if the QR return flow was still open when the
        // fragment is destroyed.
        cancleSocket();
        super.onDestroy();
    }

    @Subscribe
    public void onMessageEvent(BaseEvenBus event) {
        LogUtil.i("接收到了onMessageEvent");
        // Codes 32 and 38 reload the list; other codes are ignored.
        switch (event.getActive()) {
            case 32:
            case 38:
                onRefresh();
                break;
        }
    }


    private void getSocket() {
        dialog.show();
        MyHttpUtils.post("https://api.bookshop.example/public/getSocket", new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                if ("0".equals(response.getCode())) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response.getData());
                        // Writes the server port and IP into static fields on Constant before
                        // initSocket binds the service, so they must be set first.
                        Constant.PORT = Integer.valueOf(jsonObject.getString("port"));
                        Constant.IP = jsonObject.getString("ip");

                        // The QR payload is memberId#token#unix-seconds#returnbook. For example,
                        // 1700000000123 ms divided by 1000 gives 1700000000.
                        String content = mUser.getMemberId() + "#" + mUser.getToken() + "#" + (System.currentTimeMillis() / 1000) + "#returnbook";
                        QRCodeUtil.showPopuQRCode(mActivity, paerntView, content, "请将二维码展示给前台用以退书操作", null);
                        // Closing the popup, whether by the user or by QRCodeUtil.dismissPopu
                        // after a successful return, tears down the socket binding.
                        QRCodeUtil.setOnDismissListener(new QRCodeUtil.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                cancleSocket();
                            }
                        });
                        initSocket();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    private void initSocket() {
        // Must be set before anything can call cancleSocket, since that flag gates the unbind.
        flag = true;
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        mReciver = new MessageBackReciver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Heartbeat broadcasts are ignored. Only messages on the other action are checked
                // for the return-finished signal.
                if (!intent.getAction().equals("com.splxtech.powermanagor.engine.socket.heart")) {
                    String message = intent.getStringExtra("message");
                    LogUtil.i(message);
                    if (message.equals("returnBook")) {
                        onRefresh();
                        ToastUtil.showShortToast(context, "还书成功");
                        // cancleSocket runs here and again from the popup's dismiss listener once
                        // dismissPopu fires, which is why cancleSocket wraps its calls in a try.
                        cancleSocket();
                        QRCodeUtil.dismissPopu();
                    }
                }
            }
        };

        mServiceIntent = new Intent(getActivity(), SocketService.class);

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.splxtech.powermanagor.engine.socket.heart");
        mIntentFilter.addAction("com.splxtech.powermanagor.engine.socket");
        localBroadcastManager.registerReceiver(mReciver, mIntentFilter);
        // Binds through the application context, and cancleSocket unbinds through the same
        // context. BIND_AUTO_CREATE starts the service if it is not already running. The result is
        // only logged.
        boolean b = getActivity().getApplicationContext().bindService(mServiceIntent, conn, getActivity().BIND_AUTO_CREATE);
        LogUtil.i("initSocket" + b);
    }

    /**
     * Unbinding a connection that is no longer bound, or unregistering an absent receiver, throws
     * IllegalArgumentException. The catch absorbs this when several paths call this method in
     * turn.
     */
    private void cancleSocket() {
        LogUtil.i("cancleSocket");
        if (flag) {
            try {
                getActivity().getApplicationContext().unbindService(conn);
                localBroadcastManager.unregisterReceiver(mReciver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Abstract so initSocket can supply onReceive as an anonymous subclass that reaches the
     * fragment's methods.
     */
    public abstract class MessageBackReciver extends BroadcastReceiver {
        @Override
        public abstract void onReceive(Context context, Intent intent);
    }

}
