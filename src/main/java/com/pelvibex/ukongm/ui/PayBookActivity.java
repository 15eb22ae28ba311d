/*
 * Shows the book the member is currently borrowing and pays its charge. getData fetches the
 * borrowing info, and iniView stores and displays its money field. Tapping pay posts that amount
 * with the chosen pay_type, and the response's data object is handed to Pay for type 1 or to
 * PayByWx for type 2. The activity then puts its handler in the shared Constant.handler. A message
 * with what 0 marks the borrow fee as paid, returns RESULT and finishes. onDestroy clears
 * Constant.handler again.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.BorrowingBookInfo;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.pay.Pay;
import com.pelvibex.ukongm.pay.PayByWx;
import com.pelvibex.ukongm.utils.BitmapHelper;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBookActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back, iv_weixin, iv_zhifubao, iv_book;
	private TextView tv_pay, tv_book_name, tv_book_borrow, tv_book_borrow_time, tv_book_return, tv_money, tv_money2;
	private RelativeLayout pay_for_weixin, pay_for_zhifubao;
	/**
	 * 1 selects the Pay flow and 2 the PayByWx flow; it starts at 1, so paying without tapping
	 * either option uses Pay.
	 */
	private int pay_type = 1;
	private Dialog dialog;
	/**
	 * Null until the borrowing info loads; the pay button does nothing while it is empty, so no
	 * unloaded amount is sent.
	 */
	private String money;
	/**
	 * Result code handed to the caller once a payment message with what 0 arrives.
	 */
	public static final int RESULT = 1111;

	@Override
	protected int getLayout() {

		return R.layout.activity_pay_book;
	}

	@Override
	protected void findByid() {
		// borrowingBookInfo shows this dialog, so it must exist before getData runs.
		dialog = DialogUtil.createLoadingDialog(this, "正在加载...");
		iv_book = (ImageView) findViewById(R.id.iv_book);
		tv_book_name = (TextView) findViewById(R.id.tv_book_name);
		tv_book_borrow = (TextView) findViewById(R.id.tv_book_borrow);
		tv_book_borrow_time = (TextView) findViewById(R.id.tv_book_borrow_time);
		tv_book_return = (TextView) findViewById(R.id.tv_book_return);
		tv_money = (TextView) findViewById(R.id.tv_money);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_zhifubao = (ImageView) findViewById(R.id.iv_zhifubao);
		iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
		tv_money2 = (TextView) findViewById(R.id.tv_money2);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		pay_for_zhifubao = (RelativeLayout) findViewById(R.id.pay_for_zhifubao);
		pay_for_weixin = (RelativeLayout) findViewById(R.id.pay_for_weixin);
		
	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(this);
		pay_for_zhifubao.setOnClickListener(this);
		pay_for_weixin.setOnClickListener(this);
		tv_pay.setOnClickListener(this);

	}

	@Override
	protected void getData() {
		borrowingBookInfo();
		
	}

	private void borrowingBookInfo() {
		dialog.show();
		String url = Constant.HTTPURL + "Book/borrowingBookInfo";
		OkHttpUtils.post().url(url).addParams("member_id", Constant.user.getId()).addParams("token", Constant.user.getToken()).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call arg0, Exception arg1, int arg2) {
						// On a transport error only the dialog is closed; no message is shown and
						// money stays unset, so paying stays disabled.
						if (dialog.isShowing()) {
							dialog.dismiss();
						}

					}

					@Override
					public void onResponse(String arg0, int arg1) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						Log.i("bookBorrow", arg0);
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							String status = jsonObject.getString("status");
							if ("ok".equals(status)) {
								// data is read as a string and handed to Gson, which maps its
								// fields onto BorrowingBookInfo by name.
								String jsonObject2 = jsonObject.getString("data");
								Gson gson = new Gson();
								BorrowingBookInfo borrowingBookInfo = gson.fromJson(jsonObject2, BorrowingBookInfo.class);
								iniView(borrowingBookInfo);
							} else if ("error".equals(status)) {
								JSONObject jsonObject2 = jsonObject.getJSONObject("data");
								String errormsg = jsonObject2.getString("ErrMsg");
								ToastUtil.showShortToast(getApplicationContext(), errormsg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	private void iniView(BorrowingBookInfo item_info) {
		BitmapHelper.display(this, iv_book, item_info.getImage());
		tv_book_name.setText(item_info.getBook_name());
		// Formats in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// borrowed_time is in seconds
		Date dt = new Date(Long.valueOf(item_info.getBorrowed_time()) * 1000L);
		// For example, 90 seconds becomes 90000 milliseconds before formatting.
		String sDateTime = sdf.format(dt);
		tv_book_borrow.setText("借书时间："+sDateTime);
		tv_book_borrow_time.setText(item_info.getB_time());
		// Kept in the field so that the pay request sends exactly the amount shown on screen.
		money = item_info.getMoney();
		tv_money.setText("¥" + money);
		tv_money2.setText("待支付 ¥" + money);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.pay_for_zhifubao:
			// Ticking one option clears the other's icon, so the icons mirror pay_type.
			iv_zhifubao.setImageDrawable(getResources().getDrawable(R.mipmap.icon_order_tick));
			iv_weixin.setImageDrawable(null);
			pay_type = 1;
			break;
		case R.id.pay_for_weixin:
			iv_weixin.setImageDrawable(getResources().getDrawable(R.mipmap.icon_order_tick));
			iv_zhifubao.setImageDrawable(null);
			pay_type = 2;
			break;
		case R.id.tv_pay:
			// Skips the request when money is empty, e.g. before borrowingBookInfo has succeeded
			// or after it failed.
			if (StrUtil.isEmpty(money)) {
				break;
			}
			loadDataFromUrl();
			break;
		}
	}

	private void loadDataFromUrl() {
		dialog.show();
		String url = Constant.HTTPURL + "Discount/payBook";
		OkHttpUtils.post().url(url)
				.addParams("type", "" + pay_type)
				.addParams("money", money)
				.addParams("member_id", Constant.user.getId())
				.addParams("token", Constant.user.getToken()).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call arg0, Exception arg1, int arg2) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}

					}

					@Override
					public void onResponse(String arg0, int arg1) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						Log.i("payDeposit", arg0);
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							if ("ok".equals(jsonObject.getString("status"))) {
								JSONObject object = jsonObject
										.getJSONObject("data");
								// The same response is used two ways: Pay takes the order_info,
								// order_id and order_cost strings plus the book-rent callback URL,
								// while PayByWx receives the whole data object.
								if (pay_type == 1) {
									Pay pay = new Pay(PayBookActivity.this);
									pay.pay(object.getString("order_info"),
											"商品计费名称",
											object.getString("order_id"),
											object.getString("order_cost"),
											Constant.URL_CALL_BACK_FOR_BOOK_RENT);
								} else {
									PayByWx payByWx = new PayByWx(
											PayBookActivity.this);
									payByWx.pay(object);
								}
								// Set only after an ok response; a failed or non-ok request leaves
								// Constant.handler as it was.
								Constant.handler = handler;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// receives the payment result posted through Constant.handler
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only what 0 is acted on: it sets Constant.is_borrow_money, hands RESULT to the
			// caller and finishes; other codes are ignored.
			switch (msg.what) {
			case 0:
				Constant.is_borrow_money = true;
				setResult(RESULT);
				finish();
				break;
			}
			// Returning false lets Handler.handleMessage run as well after this callback.
			return false;
		}
	});
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the shared reference so it no longer points at this destroyed activity's handler.
		Constant.handler = null;
	}
}
