/*
 * Shows the signed-in member's borrowing record. One open borrow goes in a header panel, and the
 * rest fill a list that is loaded page by page from the "Book/borrowLog" endpoint. The overridden
 * hooks bind the views, attach pull-to-refresh handlers and trigger loading, and every load goes
 * through loadDataFromUrl using the shared page counter. A successful response resets or extends
 * book_list, picks the open borrow into myBorrowBean, updates the deposit text and the global
 * deposit flag, and advances page. Tapping the deposit row, once no book is out and a non-zero
 * deposit is known, builds a QR code on a worker thread and shows it in a popup that dims the
 * window.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.MyBorrowAdapter;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.MyBorrowBean;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.BitmapHelper;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.QRCodeUtil;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.pelvibex.ukongm.view.ListViewForScroll;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe : 我的借阅
 */

public class MyBorrowActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_book;
    private ImageView iv_back;
    private TextView tv_book_name;
    private TextView tv_time_money;
    private ImageView tv_no_borrow;
    private TextView tv_money;
    private LinearLayout ll_return_money;
    private LinearLayout ll_have_borrow;
    /**
     * Holds the record whose end time is empty and whose status is "0". If several records in one
     * response match, the last one wins. It is cleared only when page 0 is requested.
     */
    private MyBorrowBean myBorrowBean;// 当前借阅
    private ListViewForScroll lv_book;// 其他借阅
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private MyBorrowAdapter mAdapter;
    /**
     * The adapter holds this same list, so it is only ever cleared or appended to in place;
     * replacing the instance would leave the list view showing stale rows.
     */
    private List<MyBorrowBean> book_list;
    /**
     * The next page number to request. It starts at 0, goes back to 0 on refresh, and goes up by
     * one after each "ok" response, so after the first load a pull-up requests p=1.
     */
    private int page = 0;
    private ScrollView scroll;
    private Dialog dialog;
    private LinearLayout ll_book_money;
    /**
     * The deposit amount string from the latest "ok" response. It stays null until a response
     * arrives, and while null a tap on the deposit row is ignored.
     */
    private String money;

    @Override
    protected int getLayout() {
        return R.layout.activity_my_borrow;
    }

    @Override
    protected void findByid() {
        iv_back = ((ImageView) findViewById(R.id.iv_back));
        iv_book = ((ImageView) findViewById(R.id.iv_book));
        tv_book_name = ((TextView) findViewById(R.id.tv_book_name));
        tv_time_money = ((TextView) findViewById(R.id.tv_time_money));
        tv_no_borrow = (ImageView) findViewById(R.id.tv_no_borrow);
        tv_money = ((TextView) findViewById(R.id.tv_money));
        ll_return_money = ((LinearLayout) findViewById(R.id.ll_return_money));
        ll_have_borrow = ((LinearLayout) findViewById(R.id.ll_have_borrow));
        ll_book_money = ((LinearLayout) findViewById(R.id.ll_book_money));
        lv_book = (ListViewForScroll) findViewById(R.id.lv_book);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
        scroll = (ScrollView) findViewById(R.id.scroll);

        dialog = DialogUtil.createLoadingDialog(this, "正在加载数据...");

        // Shows the globally held deposit until the first response replaces this text with the
        // server value.
        tv_money.setText(Constant.deposit + "元，可退押金");

        if (!StrUtil.isEmpty(Constant.BOOK_BOROOW_RULE_IMG_URL)) {
            BitmapHelper.display(MyBorrowActivity.this, tv_no_borrow, Constant.BOOK_BOROOW_RULE_IMG_URL);
        }
        scroll.smoothScrollTo(0, 0);
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(this);
        ll_book_money.setOnClickListener(this);

        // This handler serves both pull-down refresh and pull-up load-more, and both paths read or
        // reset the shared page field.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                Log.i("framfeLayout", "onLoadMoreBegin");
                // No reset here: page already points at the next unfetched page, because each "ok"
                // response increments it.
                loadDataFromUrl(page);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Log.i("framfeLayout", "onRefreshBegin");
                // Going back to 0 makes loadDataFromUrl drop the header borrow and clear the list
                // once the response arrives.
                page = 0;
                loadDataFromUrl(page);
            }
        });
    }

    @Override
    protected void getData() {
        page = 0;
        loadDataFromUrl(page);
    }

    private PopupWindow popuWindow;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_book_money:
                // A refund QR is offered only when the global borrow status is exactly "0". Any
                // other value, including null, shows the return-books toast instead.
                if (!"0".equals(Constant.borrow_status)) {
                    ToastUtil.showShortToast(getApplicationContext(), "请先到前台退换书籍");
                    return;
                }
                if (money == null) return;
                // This is an exact string match, so "0" is rejected while a value such as "0.00"
                // still reaches the QR step.
                if (money.equals("0")) {
                    ToastUtil.showShortToast(getApplicationContext(), "您的押金为0");
                    return;
                }
                // Joins member id, token, Unix time in seconds and an action tag with '#'. For
                // example, id 42, token T at 1700000000123 ms gives "42#T#1700000000#returnmoney".
                String content = Constant.user.getId() + "#" + Constant.user.getToken() + "#"
                        + System.currentTimeMillis() / 1000 + "#returnmoney";
                showPopuQRCode(v, content);
                break;
        }
    }

    private void showPopuQRCode(View v, final String content) {
        View view = getLayoutInflater().inflate(R.layout.popu_qrcode, null);
        popuWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Making the popup outside-touchable and focusable, together with the background drawable
        // set below, lets a touch outside close it.
        popuWindow.setOutsideTouchable(true);
        popuWindow.setFocusable(true);

        Drawable cd = getResources().getDrawable(R.color.translucence_all);
        popuWindow.setBackgroundDrawable(cd);

        final ImageView iv_qrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
        TextView tv_text = (TextView) view.findViewById(R.id.tv_text);

        tv_text.setText("退押金将二维码展示给前台扫描即可");

        iv_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popuWindow.dismiss();
            }
        });

        // Restores full window opacity on every dismiss path, whether from an outside touch or a
        // tap on the QR image, undoing the 0.5 dimming applied below.
        popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = MyBorrowActivity.this.getWindow().getAttributes();
                lp.alpha = 1.0f;
                MyBorrowActivity.this.getWindow().setAttributes(lp);
            }
        });
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();

        lp.alpha = 0.5f;
        this.getWindow().setAttributes(lp);

        // The popup appears centred before the QR image exists; the image is filled in later by
        // the worker thread.
        popuWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        // A millisecond timestamp gives each QR image its own file name; the file is deleted once
        // decoded.
        final String filePath = getFileRoot(this) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
        // Decodes the app icon on the UI thread and passes it to QRCodeUtil together with the
        // content.
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ukongm_icon);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Renders an 800 by 800 image to filePath. If this returns false, the popup stays
                // open with an empty image view and no message.
                boolean success = QRCodeUtil.createQRImage(content, 800, 800, bitmap, filePath);
                if (success) {
                    MyBorrowActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The bitmap is decoded into memory before the file is deleted,
                            // because decodeFile reads from disk.
                            iv_qrcode.setImageBitmap(BitmapFactory.decodeFile(filePath));
                            new File(filePath).delete();
                        }
                    });
                }

            }
        }).start();
    }

    // 优先使用应用的外部文件目录，不可用时使用内部存储
    private String getFileRoot(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            // getExternalFilesDir can return null even when storage reports mounted, so that case
            // falls back to internal storage.
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }


    /**
     * 加载借阅信息
     */
    private void loadDataFromUrl(int page) {
        // The loading dialog is shown for every request and dismissed in both the error and
        // success callbacks.
        dialog.show();
        // Cleared before each page-0 request. It is set again only if this response holds an open borrow.
        if (page == 0) {
            myBorrowBean = null;
        }
        if (book_list == null) {
            book_list = new ArrayList<>();
        }
        // Copies the requested page so the callback can decide whether to clear the list, even if
        // the field changes before the reply arrives.
        final int _page = page;

        String url = Constant.HTTPURL + "Book/borrowLog";
        OkHttpUtils.post()
                .url(url)
                .addParams("p", page + "")
                .addParams("member_id", Constant.user.getId())
                .addParams("token", Constant.user.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Ending the pull gesture in both callbacks stops the spinner either way.
                        // An error leaves the list, the header and page untouched.
                        ptrClassicFrameLayout.refreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ptrClassicFrameLayout.refreshComplete();
                        Log.i("bookdetail", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // Any status other than "ok" skips all updates, so the list keeps its
                            // old rows and page is not advanced.
                            if ("ok".equals(jsonObject.getString("status"))) {

                                if (_page == 0) {
                                    // Clearing happens here rather than at request time, so old
                                    // rows stay visible until fresh data replaces them.
                                    book_list.clear();
                                }

                                money = jsonObject.getString("money");

                                String text = money + "元，退押金";
                                SpannableStringBuilder builder = new SpannableStringBuilder(text);

                                ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.red));
                                // Colours the last three characters red. For money "30" the text
                                // "30元，退押金" has 7 characters, so the span covers indexes 4 to 7,
                                // which is "退押金".
                                builder.setSpan(redSpan, text.length() - 3, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_money.setText(builder);

                                // A positive amount sets the global deposit flag to "1", and zero
                                // or less sets it to "0". For example, "0.00" parses to 0 and
                                // gives "0".
                                if (Float.valueOf(money) > 0) {
                                    Constant.deposit_status = "1";
                                } else {
                                    Constant.deposit_status = "0";
                                }

                                Gson gson = new Gson();
                                JSONArray data = jsonObject.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    MyBorrowBean _BorrowBean = gson.fromJson(data.getString(i), MyBorrowBean.class);
                                    // An entry with an empty end time and status "0" counts as the
                                    // current borrow and goes to the header panel. Every other
                                    // entry is appended to the list.
                                    if (StrUtil.isEmpty(_BorrowBean.getEnd_time()) && "0".equals(_BorrowBean.getStatus())) {
                                        myBorrowBean = _BorrowBean;
                                    } else {
                                        book_list.add(_BorrowBean);
                                    }
                                }

                                // 当前借阅
                                if (myBorrowBean != null) {
                                    // On pages after 0, myBorrowBean keeps its earlier value, so a
                                    // page without an open borrow leaves the header panel as it
                                    // was.
                                    ll_have_borrow.setVisibility(View.VISIBLE);
                                    tv_no_borrow.setVisibility(View.GONE);
                                    BitmapHelper.display(MyBorrowActivity.this, iv_book, myBorrowBean.getImage());
                                    tv_book_name.setText(myBorrowBean.getBook_name());
                                    tv_time_money.setText(myBorrowBean.getB_time() + "," + myBorrowBean.getMoney());
                                    // The listener reads myBorrowBean when it is clicked, so it
                                    // opens the detail screen of whichever borrow is current at
                                    // that moment.
                                    iv_book.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(MyBorrowActivity.this, BookDetailActivity.class);
                                            intent. putExtra("id", myBorrowBean.getBook_id());
                                            MyBorrowActivity.this.startActivity(intent);
                                        }
                                    });
                                } else {
                                    ll_have_borrow.setVisibility(View.GONE);
                                    tv_no_borrow.setVisibility(View.VISIBLE);
                                }

                                // 配置adapter
                                if (mAdapter == null) {
                                    mAdapter = new MyBorrowAdapter(MyBorrowActivity.this, book_list);
                                    lv_book.setAdapter(mAdapter);
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                }

                                // Increments the field rather than _page. A refresh therefore
                                // leaves page at 1, ready for the next load-more.
                                MyBorrowActivity.this.page++;
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing key is only logged. page is not
                            // advanced, and the dialog has already been dismissed.
                            e.printStackTrace();
                        }
                    }
                });
    }

}
