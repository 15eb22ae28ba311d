/*
 * Shows a venue activity's web page together with its participant count and a join button. If an
 * OfficeActive is already held when onCreate runs (getData reads it from the "officeactive"
 * extra), it is displayed at once; otherwise loadActiveFromUrl fetches the activity list and
 * displays the first entry. Tapping join opens EnrollActivity for the activity's acid. A returned
 * status other than "0" marks the user as joined locally by adding one to the shown count. The
 * dialog field is the loading indicator both for network requests and for page loading in the
 * WebView.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.EnrollActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.OfficeActive;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingnActivity extends BaseActivity {
	private Context context;
	private OfficeActive officeactive;
	private WebView wb;
	private ImageView back_img;//返回，报名键
	private ImageView enroll;
	private TextView has_num_tv;

	private Dialog dialog;
	private String mem_id,token;
	private int joinnumber;
	private List<OfficeActive> officeList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		dialog = DialogUtil.createLoadingDialog(context, "正在加载数据...");
		// Prebuilt as query-string fragments from the logged-in user held in Constant.user.
		mem_id = "member_id=" + Constant.user.getId();
		token = "&token=" + Constant.user.getToken();
		// officeactive is set only when the launching intent carried it; otherwise the first
		// activity from the server list is used.
		if(officeactive == null){
			loadActiveFromUrl();
		}else{
			reFrushActiveData(officeactive);
		}
		
		
	}
	@Override
	protected int getLayout() {
		return R.layout.activity_sign;
	}

	@Override
	protected void findByid() {
		wb = (WebView) findViewById(R.id.activitysign_web);
		back_img = (ImageView) findViewById(R.id.activitysign_back);
		has_num_tv = (TextView) findViewById(R.id.sin_has_nums);
		enroll = (ImageView) findViewById(R.id.sin_enroll);
	}
	

	@Override
	protected void setListener() {
		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		enroll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignored until an activity is known, for example while the list request is still
				// running or after it returned nothing.
				if(officeactive == null){
					return;
				}
				Intent in = new Intent(context,EnrollActivity.class);
				in.putExtra("acid", officeactive.getAcid());
				startActivityForResult(in, 0);
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// EnrollActivity reports through a "status" extra. Any value other than "0", including
			// a missing one, counts as a successful sign-up.
			Bundle extras = data.getExtras();
			String s = extras.getString("status");
			if(!"0".equals(s)){
				reFrushEnRoll();
			}
			
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void getData() {
		try{
		Bundle extras = getIntent().getExtras();
		// Any failure, such as missing extras, is only logged. This leaves officeactive null, so
		// onCreate falls back to the server list.
		officeactive = (OfficeActive) extras.getSerializable("officeactive");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void reFrushActiveData(OfficeActive active){
		has_num_tv.setText("已有 "+active.getTotalMember()+" 参加");
		// The count must be a decimal integer string. It is kept so reFrushEnRoll can show it plus
		// one; for example, "12" shows "已有 13 参加" after joining.
		joinnumber = Integer.parseInt(active.getTotalMember());
		String status =active.getIsSign();
		// isSign "1" means already joined, so the button shows the joined image and is disabled;
		// any other value re-enables it.
		if("1".equals(status)){
			enroll.setImageResource(R.drawable.btn_activity_joined);
			enroll.setEnabled(false);
		}else{
			enroll.setImageResource(R.drawable.btn_activity_join);
			enroll.setEnabled(true);
		}
		wb.loadUrl(active.getAc_url());
		WebSettings webSettings = wb.getSettings();
		webSettings.setJavaScriptEnabled(true); 
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// Links open inside this WebView rather than handing off to another app.
		wb.setWebViewClient(new WebViewClient() {
	         @Override
	         public boolean shouldOverrideUrlLoading(WebView view, String url) {
	             view.loadUrl(url);
	             return true;
	         }
	     });
		wb.setWebChromeClient(new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The loading dialog stays up while the page loads and is dismissed at 100 percent.
            if(newProgress==100){
                dialog.dismiss();
            }else{
                 dialog.show();
            }
        }

    });
	}
	
	private void reFrushActiveData1(){
		if(officeList != null && officeList.size()>0){
			reFrushActiveData(officeList.get(0));
			// The first entry becomes the current activity, so the join button acts on it.
			officeactive = officeList.get(0);
		}
	}
	
	private void makeEnRoll(){
		// Replaces the shared dialog with one showing the sign-up message, so later dismissals,
		// including the WebView progress handler's, act on this new dialog.
		dialog = DialogUtil.createLoadingDialog(context, "正在报名...");
		String url = Constant.HTTPURL+ "Active/SignUpActive";
		RequestParams params = new RequestParams();
		params.addBodyParameter("acid", officeactive.getAcid());
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "网络获取失败", 1).show();
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				System.out.println("活动报名的结果是："+info.result);
				try {
					JSONObject object = new JSONObject(info.result);
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					// Sign-up counts as accepted only for status "1", which updates the count and
					// button without reloading the page.
					if("1".equals(object.getString("status"))){
						reFrushEnRoll();
					}else{
						Toast.makeText(getApplicationContext(), "报名失败", 0).show();
					}
				} catch (JSONException e) {
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "数据处理失败", 0).show();
				}
			}
		
		});
	}
	
	private void reFrushEnRoll(){
		// Local update only: the count is the value last loaded plus one, not re-read from the
		// server.
		has_num_tv.setText("已有 "+ (joinnumber+1) + " 参加");
		enroll.setImageResource(R.drawable.btn_activity_joined);
		enroll.setEnabled(false);
	}
	//获取所有店铺的活动
	private void loadActiveFromUrl(){
		String url = Constant.HTTPURL +"Active/getOfficeActive";
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();  
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "网络获取失败", 1).show();
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				System.out.println("店铺活动输出的结果是："+info.result);
				try {
					JSONObject object = new JSONObject(info.result);
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					// Status "1" rebuilds officeList from the data array, with each element parsed
					// from its string form by BeansUtil. reFrushActiveData1 then runs whatever the
					// status and does nothing when the list is null or empty, which leaves the
					// join button inert.
					if("1".equals(object.getString("status"))){
						JSONArray array = object.getJSONArray("data");
						officeList = new ArrayList<OfficeActive>();
						for(int i=0;i<array.length();i++){
							String ss = array.getString(i);
							officeList.add(BeansUtil.getOfficeActive(ss));
						}
					}else{
						Toast.makeText(getApplicationContext(), "请求数据出错", 0).show();
					}
					reFrushActiveData1();
				} catch (JSONException e) {
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "数据处理失败", 0).show();
				}
			}
		});
	}
}
