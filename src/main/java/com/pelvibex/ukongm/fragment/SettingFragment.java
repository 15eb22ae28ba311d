/*
 * Runs the settings screen: it shows the user's mobile number and avatar, four on/off switches,
 * links to other screens, cache clearing and logout. Each switch is stored in shared preferences
 * under its own key, and a missing key counts as on. The news and vibrate switches also post both
 * current values to the server through upload. Logout posts a leave-store request; on success it
 * marks the session as ended by writing "0" to the "phone" preference and opens the login screen.
 * onResume checks that same value, so returning to this fragment after logout also leads to login.
 */
package com.pelvibex.ukongm.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.dialog.SweetAlertDialog;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.ui.AboutUsActivity;
import com.pelvibex.ukongm.ui.ChangePassActivity;
import com.pelvibex.ukongm.ui.FedBackActivity;
import com.pelvibex.ukongm.ui.MainActivity;
import com.pelvibex.ukongm.ui.NewLoginActivity;
import com.pelvibex.ukongm.utils.DataCleanManager;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;
import com.pelvibex.ukongm.utils.ToastUtil;

import java.io.File;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人设置界面
 */
@SuppressLint("NewApi")
public class SettingFragment extends Fragment{
	private ImageView backImg;
	private RelativeLayout aboutus_layout,fedback_layout,clear_layout,chagepass_layout,exit_layout;
	private TextView userId_tv;
	/**
	 * Root of the inflated layout; initViews looks up every child view from it, so it must be
	 * assigned first.
	 */
	private View view;
    //开关按钮
	private ImageView man_img,falme_img,news_img,vibrate_img;
	/**
	 * Taken from the inflated view and used later by the dialogs and toasts in the network
	 * callbacks.
	 */
	private Context context;
	private Dialog dialog;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.setting_layout, null);
		context = view.getContext();
		//获取控件
		initViews();
		//设置监听器
		setListen();
		// setselect and setListen use the views found by initViews, so that call has to come
		// first.
		setselect();
		
		// Constant.user must be non-null here, or opening this screen throws.
		userId_tv.setText(Constant.user.getMobile());
		BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
		// backImg shows the user's avatar and also acts as the button that opens the side menu.
		bitmapUtils.display(backImg,Constant.user.getHeaderpic());

		return view;
	}

	/* 
	 * 设置按钮开关  true表示未禁用，false为禁用状态
	 */
	private void setselect(){
		SharedPrefsUtil.getValue(getActivity().getApplicationContext(), "select_man", true);

		// Each key defaults to true, so on first launch every switch is drawn as on.
		if (!SharedPrefsUtil.getValue(getActivity().getApplicationContext(), "select_man", true)){
			man_img.setImageResource(R.drawable.btn_off);
		}else {
			man_img.setImageResource(R.drawable.btn_on);
		}

		if (!SharedPrefsUtil.getValue(getActivity().getApplicationContext(), "select_female", true)){
			falme_img.setImageResource(R.drawable.btn_off);
		}else {
		falme_img.setImageResource(R.drawable.btn_on);}

		if (!SharedPrefsUtil.getValue(getActivity().getApplicationContext(), "select_news", true)) {
			news_img.setImageResource(R.drawable.btn_off);
		}else {
			news_img.setImageResource(R.drawable.btn_on);
		}

		if (!SharedPrefsUtil.getValue(getActivity().getApplicationContext(), "select_vibrate", true)) {
			vibrate_img.setImageResource(R.drawable.btn_off);
		}else {
			vibrate_img.setImageResource(R.drawable.btn_on);
		}
		
	}
	
	
	/*
	 * 响应监听器
	 */
	private void setListen() {

		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//打开侧滑菜单
				MainActivity activity = (MainActivity) getActivity();
				// The cast assumes the host activity is MainActivity, whose mMenu is opened here.
				activity.mMenu.showMenu();
			}
		});

		man_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPrefsUtil.getValue(getActivity().getApplicationContext(), "select_man", false);
				// The toggle reads the stored value and writes its opposite: stored false shows
				// btn_on and writes true, while stored true or missing shows btn_off and writes
				// false.
				if (!SharedPrefsUtil.getValue(getActivity().getApplicationContext(), "select_man", true)) {
					man_img.setImageResource(R.drawable.btn_on);
					SharedPrefsUtil.putValue(getActivity().getApplicationContext(),"select_man",true);
				}else{
					man_img.setImageResource(R.drawable.btn_off);
					SharedPrefsUtil.putValue(getActivity().getApplicationContext(),"select_man",false);
				}
			}
		});

		falme_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!SharedPrefsUtil.getValue(getActivity().getApplicationContext(), "select_female", true)) {
					falme_img.setImageResource(R.drawable.btn_on);
					SharedPrefsUtil.putValue(getActivity().getApplicationContext(),"select_female",true);
				}else{
					falme_img.setImageResource(R.drawable.btn_off);
					SharedPrefsUtil.putValue(getActivity().getApplicationContext(),"select_female",false);
				}
			}
		});
		news_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!SharedPrefsUtil.getValue(getActivity().getApplicationContext(), "select_news", true)) {
					news_img.setImageResource(R.drawable.btn_on);
					SharedPrefsUtil.putValue(getActivity().getApplicationContext(),"select_news",true);
				}else{
					news_img.setImageResource(R.drawable.btn_off);
					SharedPrefsUtil.putValue(getActivity().getApplicationContext(),"select_news",false);
				}
				// upload runs after the new value is written, so it sends the state the user just
				// picked.
				upload();
			}
		});
		vibrate_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!SharedPrefsUtil.getValue(getActivity().getApplicationContext(), "select_vibrate", true)) {
					vibrate_img.setImageResource(R.drawable.btn_on);
					SharedPrefsUtil.putValue(getActivity().getApplicationContext(),"select_vibrate",true);
				}else{
					vibrate_img.setImageResource(R.drawable.btn_off);
					SharedPrefsUtil.putValue(getActivity().getApplicationContext(),"select_vibrate",false);
				}
				upload();
			}
		});
		
		
		aboutus_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(), AboutUsActivity.class);
				startActivity(in);
							
			}
		});

		fedback_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), FedBackActivity.class));
			}
		});

		clear_layout.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View v) {
				// getExternalCacheDir can return null when external storage isn't available, so
				// that term falls back to 0.
				long longsd = getActivity().getApplicationContext().getCacheDir().length()
						+ (getActivity().getApplicationContext().getExternalCacheDir() != null
								? getActivity().getApplicationContext().getExternalCacheDir().length() : 0)
						+ getActivity().getApplicationContext().getFilesDir().length();
				File file =new File("/data/data/" + getActivity().getApplicationContext().getPackageName() + "/databases");
				long sdFileSize = file.length();
				longsd = longsd + sdFileSize;
				getFormatSize(longsd);

				DialogUtil.showNormalDialog2(context,"", "清理内存",
						"确定", new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								// Confirming runs four cleanup calls (databases, internal cache,
								// external cache, files) and then closes the dialog; cancelling
								// only closes it.
								DataCleanManager.cleanDatabases(getActivity().getApplicationContext());
								DataCleanManager.cleanInternalCache(getActivity().getApplicationContext());
								DataCleanManager.cleanExternalCache(getActivity().getApplicationContext());
								DataCleanManager.cleanFiles(getActivity().getApplicationContext());
								sweetAlertDialog.dismiss();
							}
						},
						"取消", new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
							}
						});
			}
		});
		
		chagepass_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(),ChangePassActivity.class);
				startActivity(in);
			}
		});
		
		exit_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//离店
				leaveStore();
				// The firstLogin flag is written as soon as the row is tapped, before the
				// leave-store reply comes back.
				SharedPrefsUtil.putFirstLogin(getActivity().getApplicationContext(), "firstLogin", false);
			}
		});
	}
	//离店并跳转到登录界面
	private void leaveStore() {
		// A new dialog is created on each logout tap and stored in the field, which the callbacks
		// below then dismiss.
		dialog = DialogUtil.createLoadingDialog(context, "正在退出...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		String url = Constant.HTTPURL + "Signin/levelStore";

		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						// On a network failure the session is left as it is and only the library's
						// error message is shown.
						Toast.makeText(context.getApplicationContext(), msg, 0).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String res = info.result;
						System.out.println("离店" + info.result);
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						try {
							JSONObject obj = new JSONObject(res);
							String status = obj.getString("status");
							if ("ok".equals(status)) {
								// On "ok" the session is torn down: the store flag is cleared,
								// "phone" is set to "0" (the value onResume treats as logged out),
								// and the user is set to null before the login screen opens. Any
								// other status only dismisses the dialog.
								Constant.isStore = false;
								SharedPrefsUtil.putValue(getActivity().getApplicationContext(), "phone", "0");
								Constant.user = null;
								Intent In = new Intent(getActivity(), NewLoginActivity.class);
								startActivity(In);
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/*
	 * 获取控件
	 */
	private void initViews() {
		
		backImg = (ImageView) view.findViewById(R.id.setting_title_back);
		man_img = (ImageView) view.findViewById(R.id.setting_man_on);
		falme_img = (ImageView) view.findViewById(R.id.setting_falman_on);
		news_img = (ImageView) view.findViewById(R.id.setting_push_on);
		vibrate_img = (ImageView) view.findViewById(R.id.setting_zhendong_on);
		userId_tv = (TextView) view.findViewById(R.id.setting_id);
		aboutus_layout = (RelativeLayout) view.findViewById(R.id.setting_aboutus);
		fedback_layout = (RelativeLayout) view.findViewById(R.id.setting_yijian);
		clear_layout = (RelativeLayout) view.findViewById(R.id.setting_clean);
		chagepass_layout = (RelativeLayout) view.findViewById(R.id.setting_chengepass);
		exit_layout = (RelativeLayout) view.findViewById(R.id.setting_exit);
		
	}
	
	


	@Override
	public void onResume() {
		super.onResume();
		System.out.println("调用settingFragment的onResume");
		// A missing "phone" entry also defaults to "0", so a fresh install is sent to login too.
		String phone = SharedPrefsUtil.getValue(getActivity().getApplicationContext(), "phone", "0");
		if ("0".equals(phone)) {
			Intent In = new Intent(getActivity(), NewLoginActivity.class);
			startActivity(In);
		}
	}

	/**
	 * 转换文件大小
	 * @return
	 */
	public static String getFormatSize(double size) {
		// Each unit step divides by 1024 until the value drops below 1. For example, 1536 gives
		// 1.5 KB and returns "1.50KB", while 500 returns "500.0Byte(s)" because a double is joined
		// to the text.
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return size + "Byte(s)";
		}

		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// Going through Double.toString makes the BigDecimal round the printed decimal value
			// to two places, half up.
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
					+ "KB";
		}

		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
					+ "MB";
		}

		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
					+ "GB";
		}
		// Values of 1024 GB or more are given in TB, also rounded half up to two places.
		BigDecimal result4 = new BigDecimal(teraBytes);

		return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 *  保存设置信息
	 */
    protected void upload() {
    	HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		
		// The preferences are sent as "1" for on and "0" for off. The default of false doesn't
		// matter when called from a switch, because the click has just written the key.
		String mStatus = SharedPrefsUtil.getValue(getActivity().getApplicationContext(), "select_news", false) ? "1" : "0";
		String vStatus = SharedPrefsUtil.getValue(getActivity().getApplicationContext(), "select_vibrate", false) ? "1" : "0";
		params.addBodyParameter("mStatus", mStatus);
		params.addBodyParameter("vStatus", vStatus);
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		String url = Constant.HTTPURL+"Member/changeMessage";
		
		// A failure shows a toast. A success, including a reply that isn't "ok", is only logged,
		// so the user gets no confirmation either way.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				ToastUtil.showLengthToast(context.getApplicationContext(), msg);		
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String reString = responseInfo.result;
				System.out.println("设置参数返回数据" + reString);
				
				try {
					JSONObject  obj = new JSONObject(reString);
					String status = obj.getString("status");
					if ("ok".equals(status)) {
						System.out.println("设置参数成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("设置参数失败");
				}
			}
		});
		
	}
}
