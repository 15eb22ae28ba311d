/*
 * Pays the member's deposit before borrowing. findByid shows a prompt and fills both amount views
 * from Constant.deposit. The pay button posts only the chosen type with the member id and token.
 * The server's data object then goes to Pay for type 1, with the deposit callback URL, or to
 * PayByWx for type 2. The handler stored in Constant.handler marks the deposit paid and closes the
 * screen when a message with what 0 arrives, and onDestroy clears that shared reference.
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

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.pay.Pay;
import com.pelvibex.ukongm.pay.PayByWx;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBookMoneyActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView iv_back,iv_weixin,iv_zhifubao;
	private TextView tv_pay, tv_money,tv_money2 ;
	private RelativeLayout pay_for_weixin, pay_for_zhifubao;
	/**
	 * 1 selects Pay and 2 selects PayByWx; it stays 1 if the user never taps an option.
	 */
	private int pay_type = 1;
	private Dialog dialog;

	@Override
	protected int getLayout() {
		
		return R.layout.activity_pay_book_money;
	}

	@Override
	protected void findByid() {
		ToastUtil.showShortToast(getApplicationContext(), "请先支付押金");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_zhifubao = (ImageView) findViewById(R.id.iv_zhifubao);
		iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_money2 = (TextView) findViewById(R.id.tv_money2);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		pay_for_zhifubao = (RelativeLayout) findViewById(R.id.pay_for_zhifubao);
		pay_for_weixin = (RelativeLayout) findViewById(R.id.pay_for_weixin);
		// loadDataFromUrl shows this dialog, so it must exist before the pay button can be tapped.
		dialog = DialogUtil.createLoadingDialog(this, "正在获取订单...");
		
		// The amount shown comes from Constant.deposit and is only displayed; the request carries
		// no amount field.
		tv_money.setText("¥"+Constant.deposit);
		tv_money2.setText("待支付 ¥"+Constant.deposit);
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
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.pay_for_zhifubao:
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
			// Unlike the book payment, there is no empty-amount check here because no amount is
			// sent.
			loadDataFromUrl();
			break;
		}
		
	}
	
	private void loadDataFromUrl() {
		dialog.show();
		String url = Constant.HTTPURL + "Discount/payDeposit";
		OkHttpUtils.post().url(url).addParams("type", ""+pay_type)
				.addParams("member_id", Constant.user.getId())
				.addParams("token", Constant.user.getToken()).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call arg0, Exception arg1, int arg2) {
						if(dialog!=null && dialog.isShowing()){
							dialog.dismiss();
						}

					}

					@Override
					public void onResponse(String arg0, int arg1) {
						if(dialog!=null && dialog.isShowing()){
							dialog.dismiss();
						}
						Log.i("payDeposit", arg0);
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							// A non-ok status or a JSON error leaves the screen open with no
							// message and Constant.handler unchanged.
							if ("ok".equals(jsonObject.getString("status"))) {
								JSONObject object = jsonObject.getJSONObject("data");
								if (pay_type == 1) {
									Pay pay = new Pay(PayBookMoneyActivity.this);
									pay.pay(object.getString("order_info"), 
											"商品计费名称",
											object.getString("order_id"),
											object.getString("order_cost"),
											Constant.URL_CALL_BACK_FOR_BOOK);
							
								}else{
									PayByWx payByWx = new PayByWx(PayBookMoneyActivity.this);
									payByWx.pay(object);
								}
								// Set after the payment call is started, so the later result
								// message is routed to this activity's handler.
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
			// what 0 sets Constant.deposit_status to "1" and finishes without setResult; other
			// codes are ignored.
			switch (msg.what) {
			case 0:
				Constant.deposit_status = "1";
				finish();
				break;
			}
			// Returning false lets Handler.handleMessage also run.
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
