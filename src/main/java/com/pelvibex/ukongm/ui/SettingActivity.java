/*
 * Shows a settings screen with four on/off switches whose states are stored as SharedPrefsUtil
 * booleans, and lets the user open other screens, clear app storage, show a QR code and sign out.
 * Each switch handler reads its key, swaps the switch image, and writes back the opposite value.
 * The ringing and vibrate handlers then call upload, which posts both current values to the
 * server. Signing out chains two POST requests: leaveStore first, then logout when it succeeds.
 * The two requests share the dialog field, and logout ends by clearing Constant.user and opening
 * NewLoginActivity. onResume sends the user to login whenever the stored "phone" value is "0".
 */
package com.pelvibex.ukongm.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.dialog.SweetAlertDialog;
import com.pelvibex.ukongm.dialog.SweetAlertDialog.OnSweetClickListener;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.BitmapHelper;
import com.pelvibex.ukongm.utils.DataCleanManager;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.ImageUtil;
import com.pelvibex.ukongm.utils.QRCodeUtil;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;
import com.pelvibex.ukongm.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：设置页
 *
 */
public class SettingActivity extends BaseActivity {
	private ImageView man_img; //接受通知
	private ImageView falme_img; //接收私信
	private ImageView news_img; //响铃
	private ImageView vibrate_img; //震动
	
	/**
	 * Rows for about-us, feedback, cache clearing, password change and sign-out; setListener wires
	 * the first four of these plus exit_layout, and fedback_layout gets no listener there.
	 */
	private RelativeLayout aboutus_layout,fedback_layout,clear_layout,chagepass_layout,exit_layout;
	private ImageView backImg; //返回
	private LinearLayout ll_qr_code;
	/**
	 * Holds this activity once onCreate assigns it; listeners use it to build intents and to reach
	 * the application context for preferences.
	 */
	private Context context;
	private View view;
	/**
	 * Loading dialog created in leaveStore and reused by logout, so it stays on screen across both
	 * sign-out requests until one of them answers.
	 */
	private Dialog	dialog;
	private TextView userId_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be assigned before setselect, which reads the preferences through context.
		context = this;
		// setselect and the next line use the view fields, so findByid must already have assigned
		// them by this point.
		setselect(); //每次显示界面均需要从SharedPref中取数值
		// Requires a logged-in user in Constant.user, which logout sets to null.
		userId_tv.setText(Constant.user.getMobile());
	}
	
	@Override
	protected int getLayout() {
		return R.layout.activity_setting;
	}

	@Override
	protected void findByid() {
		backImg = (ImageView)findViewById(R.id.setting_title_back);
		man_img = (ImageView)findViewById(R.id.setting_man_on); //接受消息通知
		falme_img = (ImageView)findViewById(R.id.setting_falman_on); //接受私信
		news_img = (ImageView)findViewById(R.id.setting_push_on); //响铃
		vibrate_img = (ImageView)findViewById(R.id.setting_zhendong_on); //震动
		userId_tv = (TextView) findViewById(R.id.setting_id);
		aboutus_layout = (RelativeLayout)findViewById(R.id.setting_aboutus);
		fedback_layout = (RelativeLayout)findViewById(R.id.setting_yijian);
		clear_layout = (RelativeLayout)findViewById(R.id.setting_clean); //清理
		chagepass_layout = (RelativeLayout)findViewById(R.id.setting_chengepass);
		exit_layout = (RelativeLayout)findViewById(R.id.setting_exit);
		ll_qr_code = (LinearLayout)findViewById(R.id.ll_qr_code);
		findViewById(R.id.current_part).setVisibility(View.GONE);
	}
	
	@Override
	protected void setListener() {
		backImg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}	
		});
		
		man_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//读出来，对图片进行设置
				boolean bb = SharedPrefsUtil.getValue(context.getApplicationContext(), "select_man", false);
				// The state is read with a default of true, matching setselect, so a key that was
				// never written shows as on and the first tap stores false.
				boolean tempdata = SharedPrefsUtil.getValue(context.getApplicationContext(), "select_man", true);
				if(!tempdata){
					man_img.setImageResource(R.drawable.btn_on);
					SharedPrefsUtil.putValue(context.getApplicationContext(), "select_man", true);
				}else{
					man_img.setImageResource(R.drawable.btn_off);
					SharedPrefsUtil.putValue(context.getApplicationContext(), "select_man", false);
				}
			}
		});
		
		falme_img.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				boolean tempdata = SharedPrefsUtil.getValue(context.getApplicationContext(), "select_female", true);
				if(!tempdata){
					falme_img.setImageResource(R.drawable.btn_on);
					SharedPrefsUtil.putValue(context.getApplicationContext(), "select_female", true);
				}else{
					falme_img.setImageResource(R.drawable.btn_off);
					SharedPrefsUtil.putValue(context.getApplicationContext(), "select_female", false);
				}
			}
		});
		
		news_img.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v)
			{
				boolean tempdata = SharedPrefsUtil.getValue(context.getApplicationContext(), "select_news", true);
				if(!tempdata){
					news_img.setImageResource(R.drawable.btn_on);
					SharedPrefsUtil.putValue(context.getApplicationContext(), "select_news", true);
				}else{
					news_img.setImageResource(R.drawable.btn_off);
					SharedPrefsUtil.putValue(context.getApplicationContext(), "select_news", false);
				}
				// Sends both the ringing and the vibrate values, not only the one just tapped.
				upload();
			}
		});
		
		vibrate_img.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				boolean tempdata = SharedPrefsUtil.getValue(context.getApplicationContext(), "select_vibrate", true);
				if(!tempdata){
					vibrate_img.setImageResource(R.drawable.btn_on);
					SharedPrefsUtil.putValue(context.getApplicationContext(), "select_vibrate", true);
				}else{
					vibrate_img.setImageResource(R.drawable.btn_off);
					SharedPrefsUtil.putValue(context.getApplicationContext(), "select_vibrate", false);
				}
				upload();
			}
		});

		aboutus_layout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(context,AboutUsActivity.class);
				startActivity(in);
			}

		});
		
		clear_layout.setOnClickListener(new OnClickListener() {			
			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View v) {
				long longsd = context.getApplicationContext().getCacheDir().length(); // 文件夹缓存大小
				// getExternalCacheDir returns null when shared storage is not available, hence the
				// null check before adding its length.
				File externalCache = context.getApplicationContext().getExternalCacheDir();
				if (externalCache != null) longsd += externalCache.length(); // 文件夹缓存大小
				longsd += context.getApplicationContext().getFilesDir().length(); // 文件夹缓存大小
				File databases = new File("/data/data/" + context.getApplicationContext().getPackageName() + "/databases");
				longsd += databases.length(); // 文件夹缓存大小
				
				getFormatSize(longsd);
				// Deletion happens only when the confirm button is tapped; the cancel button just
				// closes the dialog.
				DialogUtil.showNormalDialog2(context, "", "清理内存", "确定", new OnSweetClickListener()
				{
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog)
					{
						DataCleanManager.cleanDatabases(context.getApplicationContext());
						DataCleanManager.cleanInternalCache(context.getApplicationContext());
						DataCleanManager.cleanExternalCache(context.getApplicationContext());
						DataCleanManager.cleanFiles(context.getApplicationContext());
						sweetAlertDialog.dismiss();
					}
				}, "取消", new OnSweetClickListener()
				{
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog)
					{
						sweetAlertDialog.dismiss();
					}
				});
			}
		});
		
		chagepass_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, ChangePassActivity.class);
				startActivity(in);
			}
		});	
	
		exit_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//请求退出登录、离店
				leaveStore();
			}
		});	
		
		//显示二维码
		ll_qr_code.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The QR payload is the user id and token joined by "#"; for example, id 12 and
				// token "abc" give "12#abc".
				String content = Constant.user.getId() + "#" + Constant.user.getToken();
				showPopuQRCode(view, content);
			}
		});
	}
	
	/**
	 * 显示二维码
	 * @param view
	 */
	private void showPopuQRCode(View view, final String content)
	{
		// Inflates the popup, dims this window to half opacity, and shows the popup centred on the
		// screen. A background thread then renders the 800 by 800 code to a temporary image file,
		// which the UI thread loads into the popup.
		final View _view = getLayoutInflater().inflate(R.layout.popu_qrcode, null);
		final PopupWindow popuWindow = new PopupWindow(_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Outside touches plus focus, together with the background set below, let a tap outside
		// the popup or the back key dismiss it.
		popuWindow.setOutsideTouchable(true);
		popuWindow.setFocusable(true);
		Drawable cd = getResources().getDrawable(R.color.translucence_all);
		popuWindow.setBackgroundDrawable(cd); // 此处版本一定要设置，不然点击其他区域无法消失
		
		final ImageView iv_qrcode = (ImageView) _view.findViewById(R.id.iv_qrcode);
		final TextView tv_text = (TextView) _view.findViewById(R.id.tv_text);
		tv_text.setText("将二维码展示给前台扫描即可");
		iv_qrcode.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Tapping the code itself also closes the popup, and that dismissal restores the
				// window opacity through the listener below.
				popuWindow.dismiss();
			}
		});
		
		// 界面背景恢复
		popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				// Runs on every dismissal, however it was triggered, and resets the alpha that was
				// lowered before the popup was shown.
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
		
		// 界面背景变暗
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.5f;
		getWindow().setAttributes(params);
		popuWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		
		// The name includes the current time in milliseconds, so each call writes its own file,
		// such as <root>/qr_<millis>.jpg.
		final String filePath = getFileRoot(this) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
		// This is the cached file for the user's header picture, or null when that picture is not
		// in the disk cache.
		File bitmapFileFromDiskCache = BitmapHelper.getBitmapUtils(this).getBitmapFileFromDiskCache(Constant.user.getHeaderpic());
		FileInputStream headerStream = null;
		try
		{
			// The header picture is decoded on the calling thread with a corner radius of 20; when
			// it is not cached, the code is drawn without it. If its cached file cannot be opened,
			// no code is drawn and the popup shows only the text.
			Bitmap logo = null;
			if (bitmapFileFromDiskCache != null)
			{
				headerStream = new FileInputStream(bitmapFileFromDiskCache);
				logo = ImageUtil.createRoundConerImage(BitmapFactory.decodeStream(headerStream), 20f);
			}
			// Copied into a final local so the anonymous Runnable can capture it; it may be null.
			final Bitmap bitmap1 = logo;
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// The image view is filled only when createQRImage reports success; otherwise
					// the popup keeps only its text.
					boolean success = QRCodeUtil.createQRImage(content, 800, 800, bitmap1, filePath);
					if (success)
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								iv_qrcode.setImageBitmap(BitmapFactory.decodeFile(filePath));
								// The file is deleted once the bitmap has been decoded into
								// memory, so temporary QR files do not pile up.
								new File(filePath).delete();
							}
						});
					}
				}
			}).start();
		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
		}
		finally
		{
			// The stream is closed here because decoding has already finished on this thread; the
			// background thread receives only the bitmap.
			if (headerStream != null)
			{
				try
				{
					headerStream.close();
				}
				catch (IOException e2)
				{
					e2.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 这个文件夹是给自己用的，软件将生成的图片放在这里，自己获取，用户不可见
	 * @param context
	 * @return
	 */
	private String getFileRoot(Context context)
	{
		// Uses the app's external files directory when storage is mounted and that directory is
		// available, and falls back to the internal files directory otherwise.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			File external = context.getExternalFilesDir(null);
			if (external != null)
			{
				return external.getAbsolutePath();
			}
		}
		return context.getFilesDir().getAbsolutePath();
	}
	
	/*加载时设置选择框*/
	private void setselect(){
		SharedPrefsUtil.getValue(context.getApplicationContext(), "select_man", true);
		boolean tempdata = SharedPrefsUtil.getValue(context.getApplicationContext(), "select_man", true);
		// A stored false shows the off image, and anything else shows on; every key defaults to
		// true, so unset switches appear on.
		if(!tempdata){
			man_img.setImageResource(R.drawable.btn_off);
		}else{
			man_img.setImageResource(R.drawable.btn_on);
		}
		
		tempdata = SharedPrefsUtil.getValue(context.getApplicationContext(), "select_female", true);
		if(!tempdata){
			falme_img.setImageResource(R.drawable.btn_off);
		}else{
			falme_img.setImageResource(R.drawable.btn_on);
		}
		tempdata = SharedPrefsUtil.getValue(context.getApplicationContext(), "select_news", true);
		if(!tempdata){
			news_img.setImageResource(R.drawable.btn_off);
		}else{
			news_img.setImageResource(R.drawable.btn_on);
		}
		tempdata = SharedPrefsUtil.getValue(context.getApplicationContext(), "select_vibrate", true);
		if(!tempdata){
			vibrate_img.setImageResource(R.drawable.btn_off);
		}else{
			vibrate_img.setImageResource(R.drawable.btn_on);
		}
	}
	
	/**
	 * 离店
	 */
	private void leaveStore()
	{
		// Posts member_id and token; a failure dismisses the dialog and shows the server message.
		// On success the dialog is left showing and logout runs.
		dialog = DialogUtil.createLoadingDialog(context,"正在退出...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		String url = Constant.HTTPURL + "Signin/levelStore";
		dialog.show();
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String msg) {
				if(dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				System.out.println("离店"+info.result);
				logout();
			}
		});
	}
	
	
	/**
	 * 退出登录
	 */
	private void logout()
	{
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", Constant.user.getId());
		String url = Constant.HTTPURL + "Public/logout";
		// The dialog is usually still showing from leaveStore at this point, so this keeps the
		// loading state visible during the second request.
		dialog.show();
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{

				if(dialog.isShowing()){
					dialog.dismiss();
				}
				System.out.println("离店"+responseInfo.result);
				Constant.isStore = false; //退出登录之后是没有营业中
				// Storing "0" here is what makes onResume treat the user as logged out.
				SharedPrefsUtil.putValue(context.getApplicationContext(), "phone", "0");
				Constant.user = null; //将存储的用户信息进行清除
				// The user state is cleared before every open activity is closed and the login
				// screen is started, so the new screen starts without the old user's state.
				finishAllActivity(); //将已经打开的Activity全部关闭
				//登出后进入到登录界面
				Intent In = new Intent(context,NewLoginActivity.class);
				startActivity(In);
			}

			@Override
			public void onFailure(HttpException e, String s)
			{
				if(dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(getApplicationContext(),s , Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 转换文件大小
	 * 
	 * @param size
	 * @return Byte(s)/KB/MB/GB/TB
	 */
	public static String getFormatSize(double size) 
	{
		// Divides by 1024 step by step and uses the first unit at which the next larger unit would
		// be below 1, rounding half up to two decimals. For example, 1536 gives kiloByte 1.5 and
		// megaByte below 1, which yields "1.50KB".
		String resultSize = null;
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			// No rounding is done here, so a size of 500 is concatenated as a double and yields
			// "500.0Byte(s)".
			resultSize = size + "Byte(s)";
			return resultSize;
		}

		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// BigDecimal is built from Double.toString so rounding works on the printed decimal
			// value; for example, 1.005 KB becomes "1.01KB".
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			resultSize = result1.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "KB";
			return resultSize;
		}

		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			resultSize = result2.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "MB";
			return resultSize;
		}

		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			resultSize = result3.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "GB";
			return resultSize;
		}
		// Any size of 1024 GB or more ends here, so TB is the largest unit produced.
		BigDecimal result4 = new BigDecimal(teraBytes);
		resultSize = result4.setScale(2, BigDecimal.ROUND_HALF_UP)
				.toPlainString() + "TB";
		return resultSize;		
	}
	
	@Override
	protected void getData() {		
	}
	
	/*
	 * 根据用户的选择，修改服务器端的数据
	 */
    protected void upload() { 
    	// Reports the current ringing and vibrate preferences to the server as "1" or "0",
    	// together with the user's id and token.
    	HttpUtils httpUtils = new HttpUtils();
    	RequestParams params  = new RequestParams();
    	String mStatus="";
    	String vStatus="";
    	// Here the keys are read with a default of false, so a key that was never written is sent
    	// as "0".
    	boolean tempdata = SharedPrefsUtil.getValue(context.getApplicationContext(), "select_news", false);
		if(tempdata){
			mStatus = "1";
		}else{
			mStatus="0";
		}
		tempdata = SharedPrefsUtil.getValue(context.getApplicationContext(), "select_vibrate", false);
		if(tempdata){
			vStatus = "1";
		}else{
			vStatus="0";
		}
		params.addBodyParameter("mStatus", mStatus);
		params.addBodyParameter("vStatus", vStatus);
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		String url = Constant.HTTPURL+"Member/changeMessage";
		
		// The switch preference has already been saved locally before this request, and no
		// callback here changes it.
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String msg) {
				// On failure only the message is shown, and the stored preference keeps its new
				// value.
				ToastUtil.showLengthToast(getApplicationContext(), msg);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String reString = responseInfo.result;
				System.out.println("设置参数返回数据"+reString);
				// If the reply is not JSON or has no "status" field, a JSONException is caught and
				// only logged; a status other than "ok" is ignored without any message.
				try {
					JSONObject jsonObject = new JSONObject(reString);
					String status = jsonObject.getString("status");
					if("ok".equals(status)){
						System.out.println("设置参数成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("设置参数失败");
				}
			}
		});
	}
    
	@Override
    public void onResume()
    {
            super.onResume();
            System.out.println("调用settingFragment的onResume");
        	// The stored value defaults to "0" when it was never saved, so a device with no stored
        	// phone is also sent to login.
        	String phone = SharedPrefsUtil.getValue(getApplicationContext(), "phone", "0");

			if("0".equals(phone)){
				// This activity is not finished here, so it stays in the back stack behind the
				// login screen.
				Intent In = new Intent(SettingActivity.this,NewLoginActivity.class);
				startActivity(In);
			}
    }
}
