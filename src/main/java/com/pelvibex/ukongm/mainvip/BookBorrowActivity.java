/*
 * Lists the member's past book loans through the paged ListActivity base, shows the deposit
 * amount, and pulls the loan still open into a header card. getBeanList parses each page: it
 * stores money and instruction, updates the deposit label, keeps the open loan in myBorrowBean and
 * returns only finished records that have a name and id. Returning the deposit is refused while a
 * loan is open or the deposit is not above zero. Returning a book first asks the server for an
 * amount; above zero it opens PayOrderActivity, otherwise it shows a QR code for the front desk.
 */
package com.pelvibex.ukongm.mainvip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.ListActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.BookBorrowBean;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.utils.DataFactory;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.GlideApp;
import com.pelvibex.ukongm.utils.MyHttpUtils;
import com.pelvibex.ukongm.utils.MyStringCallBack;
import com.pelvibex.ukongm.utils.QRCodeUtil;
import com.pelvibex.ukongm.utils.StrUtil;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 借阅记录界面
 */
public class BookBorrowActivity extends ListActivity<BookBorrowBean> {

    /**
     * Shows "¥" plus money; written by getBeanList and by a successful returnMoney.
     */
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.iv_book)
    ImageView ivBook;
    @BindView(R.id.tv_book_name)
    TextView tvBookName;
    @BindView(R.id.rl_have_borrow)
    RelativeLayout rlHaveBorrpw;

    /**
     * Open loan found on the last parsed page; null hides the header card in updataUi.
     */
    private BookBorrowBean myBorrowBean;

    /**
     * Deposit as the server's string; null until a page is parsed, which the return-deposit click
     * tests first.
     */
    private String money;
    /**
     * Text for the 说明 dialog; null before the first page loads.
     */
    private String instruction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_borrow);
    }

    @Override
    protected void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        findViewById(R.id.tv_borrow).setVisibility(View.GONE);
    }

    @Override
    protected String dataUrl() {
        return "https://server.example/Book/borrowLog";
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new BookBorrowAdapter();
    }

    @Override
    protected ArrayList<BookBorrowBean> getBeanList(Result jsonBean) {
        ArrayList<BookBorrowBean> book_list = new ArrayList<>();
        try {
            // money, instruction and the data array sit side by side in the whole response body.
            JSONObject jsonObject = new JSONObject(jsonBean.getJson());
            money = jsonObject.getString("money");
            instruction = jsonObject.getString("instruction");
            String str = "¥" + money;
            tvMoney.setText(str);

            JSONArray data = jsonObject.getJSONArray("data");
            // The current loan comes first on page 0; later pages must not clear it.
            if (page == 0) {
                myBorrowBean = null;
            }
            // If one page holds several open records, the last one wins; records that are neither
            // open nor have both name and id are dropped.
            for (int i = 0; i < data.length(); i++) {
                BookBorrowBean _BorrowBean = DataFactory.jsonToBean(data.getString(i), BookBorrowBean.class);
                // a record without end time and with status "0" is the book currently borrowed
                if (StrUtil.isEmpty(_BorrowBean.getEnd_time()) && "0".equals(_BorrowBean.getStatus())) {
                    myBorrowBean = _BorrowBean;
                } else if (!StrUtil.isEmpty(_BorrowBean.getBook_name()) && !StrUtil.isEmpty(_BorrowBean.getId())) {
                    book_list.add(_BorrowBean);
                }
            }
            // The header is refreshed only after the whole page is scanned.
            updataUi();

        } catch (JSONException e) {
            // On bad JSON the list holds only the records parsed before the error, and the header
            // is not refreshed.
            e.printStackTrace();
        }
        return book_list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updataUi() {
        if (myBorrowBean != null) {
            rlHaveBorrpw.setVisibility(View.VISIBLE);
            tvBookName.setText(myBorrowBean.getBook_name());
            GlideApp.with(mActivity).load(myBorrowBean.getImage()).into(ivBook);
        } else {
            rlHaveBorrpw.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_return_money, R.id.tv_return_book, R.id.tv_explain})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_explain:
                DialogUtil.showAlertDialog(mActivity, "说明", instruction, null);
                break;

            case R.id.tv_return_book:
                borrowingBookInfo();
                break;

            case R.id.tv_return_money:
                // An open loan blocks the deposit refund.
                if (myBorrowBean != null) {
                    showToast("请先到前台退还书籍");
                } else {
                    // A null money (nothing loaded) or a value such as "0.00", which parses to
                    // 0.0, stops with a toast instead of posting.
                    if (money == null || Float.valueOf(money) <= 0) {
                        showToast("您的押金为0");
                        break;
                    }
                    returnMoney();
                }
                break;
        }
    }

    private void returnMoney() {
        dialog.show();
        MyHttpUtils.post("https://server.example/book/depositBack", new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                // On success only the local money is set to "0", without reloading the list, so a
                // later click reports a zero deposit.
                if ("0".equals(response.getCode())) {
                    showToast(response.getData());
                    money = "0";
                    tvMoney.setText("¥" + money);
                }
            }
        });
    }

    private void borrowingBookInfo() {
        dialog.show();
        MyHttpUtils.post("https://server.example/Book/borrowingBookInfo", new MyStringCallBack(mActivity) {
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
                        // The amount comes from the response data, not from the money field shown
                        // on screen.
                        float depositMoney = Float.valueOf(jsonObject.getString("money"));

                        // For example money "30" gives 30.0, so PayOrderActivity gets pay_for_type
                        // 2 and order_cost "30.0" under request code 1111; 0 or less shows the QR
                        // code.
                        if (depositMoney > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("pay_for_type", 2);
                            bundle.putString("order_cost", String.valueOf(depositMoney));
                            goActivityForResult(PayOrderActivity.class, bundle, 1111);
                        } else {
                            // QR text is member id, token, current Unix seconds and "returnbook",
                            // joined with "#".
                            String content = mUser.getMemberId() + "#" + mUser.getToken() + "#" + System.currentTimeMillis() / 1000 + "#returnbook";
                            QRCodeUtil.showPopuQRCode(mActivity, parent, content, "请将二维码展示给前台用以退书操作", null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
