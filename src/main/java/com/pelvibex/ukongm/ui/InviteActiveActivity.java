/*
 * Collects the details of a new activity (theme, head count, time, place, cost and intro), plus an
 * optional cover image and up to six photos, then posts them to the server's addActivity endpoint.
 * Each image goes through one chain. A chooser dialog picks camera or gallery, and the camera path
 * may first request the CAMERA permission. The result is cropped to a 300x300 square, written into
 * tempFile and uploaded at once. The field index records which slot started the chain, and the
 * upload callback uses it to store the returned link and fill the matching view. Contact phone and
 * is_contact come back through onActivityResult under request code RQ.
 */
package com.pelvibex.ukongm.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.dialog.SweetAlertDialog;
import com.pelvibex.ukongm.dialog.WhoPayPop;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.ImageUtil;
import com.pelvibex.ukongm.utils.KeyBoardUtils;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.pelvibex.ukongm.view.OnTouchRelativeLayout;
import com.pelvibex.ukongm.view.pickerutil.PopDateHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteActiveActivity extends BaseActivity{
	/**
	 * Request codes handled in onActivityResult; they must stay distinct from each other and from
	 * RQ (8), or results would land in the wrong case.
	 */
	private static final int PHOTO_CARMERA = 1;// 拍照

    private static final int PHOTO_PICK = 2;// 从相册中选择

    private static final int PHOTO_CUT = 3;// 结果
	private EditText content;
	private ImageView invite3_back;
	private EditText et_feiyong;
	private TextView startDateTime; 
	private TextView send;
	private String phone;
	private String pay ="0"; 
	/**
	 * Read from the launching intent's extras in getData.
	 */
	private String actID, act;
	private EditText invite3_pNum_edit;
	private EditText et_didian;
	private EditText et_zhuti;
	/**
	 * Order matters: dialogListener treats position 0 as camera and position 1 as gallery.
	 */
	private String[] items = new String[] { "拍照", "相册" };
	private String title = "选择照片";
	private boolean flag = false;
	private RelativeLayout invite3_pNum;
	private RelativeLayout invite3_time;
	private RelativeLayout invite3_pay;
	private Context context;
	private TextView invite_who_pay;
	private WhoPayPop menuWindow;
	/**
	 * Request code for the settings screen started from rl_setting; its result fills phone and
	 * is_contact.
	 */
	private final int RQ = 8;
	/**
	 * The chooser dialog is kept so that startCamera can dismiss it, even when the camera starts
	 * later from the permission callback.
	 */
	private DialogInterface cameradialog;
	private File tempFile;
	/**
	 * 0 means the cover and 1 to 6 mean the photo slots. It is read only after the asynchronous
	 * crop and upload finish, so it must not change while a chain is in flight.
	 */
	private int index; // 图片标识
	private Dialog dialog;
	/**
	 * The last cropped bitmap; it is shown in the chosen slot only after its upload succeeds.
	 */
	private Bitmap updataBitmap;
	/**
	 * Holds the comma-joined photo links. Slot 1 appends its link bare and later slots prepend a
	 * comma.
	 */
	private StringBuilder sb;
	private String coverHead;								//存储封面链接
 
	/**
	 * Sentinel label for an unset time; senForUser sends it as "0".
	 */
	private String noTime ="未定";
	private LinearLayout ll_active_photo;
	private ImageView active_photo1, active_photo2, active_photo3, active_photo4, active_photo5, active_photo6;
	/**
	 * Stays null until the settings screen returns a result; senForUser sends the values as they
	 * are.
	 */
	private String is_contact;
	private LinearLayout rootview;
	private RelativeLayout rl_add_photo, rl_setting;
	private ImageView iv_fengmian;
	private PopDateHelper popDateHelper;
	private TextView tv_active_address;
	private User user;
	private TextView tv_yishezhi;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context =this;
		// Moves the cursor to the end of any text already in the head-count field.
		invite3_pNum_edit.setSelection(invite3_pNum_edit.getText().length());
		dialog =DialogUtil.createLoadingDialog(this, "正在发送...");
		popDateHelper =new PopDateHelper(this);
		// Writes the picked value as "date time:min"; for example, time 9 and min 30 give "<date>
		// 9:30".
		popDateHelper.setOnClickOkListener(new PopDateHelper.OnClickOkListener() {
			@Override
			public void onClickOk(String date, String time, String min) {
				startDateTime.setText(date + " " + time + ":" +min);
			}
		});
		// Created once here; senForUser and the upload callback rely on it being non-null.
		sb =new StringBuilder();	//存放网络地址数据容器
	}
	@Override
	protected int getLayout() {
		return R.layout.activity_invite_active;
	}

	@Override
	protected void findByid() { 
		rl_add_photo =(RelativeLayout) findViewById(R.id.add_fengmian);
		iv_fengmian =(ImageView) findViewById(R.id.iv_fengmian);
		et_zhuti = (EditText) findViewById(R.id.invite3_zhuti_edit);
		rl_setting = (RelativeLayout) findViewById(R.id.baoming_setting);
		startDateTime = (TextView) findViewById(R.id.invite3_edit_time);
		invite3_pNum_edit = (EditText) findViewById(R.id.invite3_pNum_edit);
		content = (EditText) findViewById(R.id.content_edit);
		invite3_back = (ImageView) findViewById(R.id.invite3_back);
		et_feiyong = (EditText) findViewById(R.id.invite3_feiyong_edit); 
		// Passing false lets the parent intercept touch events again.
		et_feiyong.getParent().requestDisallowInterceptTouchEvent(false);
		invite3_pay = (OnTouchRelativeLayout) findViewById(R.id.invite3_pay);
		invite3_time = (RelativeLayout) findViewById(R.id.invite3_time);
		invite3_pNum = (RelativeLayout) findViewById(R.id.invite3_pNum);
		send = (TextView) findViewById(R.id.fabu);
		rootview =(LinearLayout) findViewById(R.id.invite_add_activity);
 		et_didian = (EditText) findViewById(R.id.invite3_didian_edit);
		ll_active_photo = (LinearLayout) findViewById(R.id.ll_active_photo);
		active_photo1 = (ImageView) findViewById(R.id.active_photo1);
		active_photo2 = (ImageView) findViewById(R.id.active_photo2);
		active_photo3 = (ImageView) findViewById(R.id.active_photo3);
		active_photo4 = (ImageView) findViewById(R.id.active_photo4);
		active_photo5 = (ImageView) findViewById(R.id.active_photo5);
		active_photo6 = (ImageView) findViewById(R.id.active_photo6);
		tv_yishezhi =(TextView) findViewById(R.id.invite_yishezhi);
		
	} 
	@Override
	protected void setListener() {
 		invite3_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		invite3_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelecTime();
			}
		});
 
  
 
		// Publishing runs validation first; nothing is sent while any required field is empty.
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				senForUser();
			}
		});
	 
		rl_add_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String fileName = String.valueOf(System.currentTimeMillis());
				// tempFile is created here (or in getUserPic if still null) and is reused as the camera output, the crop input
				// and the compressed upload file. Naming it after the current time gives each
				// cover attempt its own file.
				tempFile = new File(getExternalCacheDir(), fileName
						+ ".png");
				// Marks this chain as the cover, so the upload result goes to coverHead instead of
				// sb.
				index =0;
            	getUserPic();
        
			}
		});
		// Each of these three fields clears its text when tapped.
		et_zhuti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				et_zhuti.setText("");
			}
		});
		et_feiyong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				et_feiyong.setText("");
			}
		});
		
		et_didian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				et_didian.setText("");
			}
		});
		// The result returns under RQ and is read in onActivityResult.
		rl_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(InviteActiveActivity.this, BaoMingSetting.class);
				startActivityForResult(intent, RQ);
			}

		});
 
		invite3_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showMoneyType();
			}
		});
	}
	private void showSelecTime(){
		String[] items = new String[]{"时间未定", "具体时间"}; 
		String title = "请选择";
		AlertDialog.Builder dialog = DialogUtil.getListDialogBuilder(context,items, title,
				new DialogInterface.OnClickListener() { 
					@Override
					public void onClick(DialogInterface dialog, int which) {  
					// Position 0 writes the noTime label, which senForUser maps to "0". Position 1
					// opens the picker anchored to the time row, and the listener set in onCreate
					// fills the label.
					switch (which){
						case 0: 
							startDateTime.setText(noTime);
							break;
						case 1: 
							popDateHelper.show(invite3_time);
							break;  
						}
					}
				});
		dialog.show();
	}
	private void showMoneyType(){
		String[] items = new String[]{"具体金额", "你买单", "AA", "我买单"}; 
		String title = "请选择";
		AlertDialog.Builder dialog = DialogUtil.getListDialogBuilder(context,items, title,
				new DialogInterface.OnClickListener() { 
					@Override
					public void onClick(DialogInterface dialog, int which) {  
					// Position 0 clears the field, makes it focusable and opens the keyboard for a
					// typed amount. The other positions write a fixed label, so cost is sent
					// either as typed text or as one of these labels.
					switch (which){
						case 0: 
							et_feiyong.setText("");
							et_feiyong.setFocusable(true);
							et_feiyong.setFocusableInTouchMode(true);
							et_feiyong.requestFocus();
							KeyBoardUtils.openKeybord(et_feiyong, InviteActiveActivity.this);
							break;
						case 1:
							et_feiyong.setText("你买单");
							break;	
						case 2:
							et_feiyong.setText("AA");
							break;
						case 3:
							et_feiyong.setText("我买单");
							break;
						}
					}
				});
		dialog.show();
	}
	/**
	 * 点击选择照片
	 * @param view
	 */
	public void click(View view){ 
		// Maps each photo view to slots 1 to 6 and starts the same pick chain. tempFile is not
		// renewed here, so getUserPic reuses the existing file or creates one.
		switch (view.getId()){
			case R.id.active_photo1: 
				index =1;
        		getUserPic();
        		break;
			case R.id.active_photo2: 
				index =2;
        		getUserPic();
        		break;
			case R.id.active_photo3: 
				index =3;
        		getUserPic();
        		break;
			case R.id.active_photo4: 
				index =4;
        		getUserPic();
        		break;
			case R.id.active_photo5: 
				index =5;
        		getUserPic();
        		break;
			case R.id.active_photo6: 
				index =6;
        		getUserPic();
        		break;
			}
	}
	@Override
	protected void getData() {
		Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Requires an extras bundle; without one, getExtras returns null and this line throws a
        // NullPointerException.
        user = (User) bundle.getSerializable("user");
        actID = bundle.getString("actID");
        act = bundle.getString("act");
	}
	@Override
	protected void onResume() {
		super.onResume(); 
		// "0" is the default for a missing stored phone; it sends the user to the login screen and
		// closes this one. This local variable shadows the field phone, so the field is untouched.
		String phone = SharedPrefsUtil.getValue(getApplicationContext(), "phone", "0");
        if ("0".equals(phone)) {
            Intent In = new Intent(context, NewLoginActivity.class);
            startActivity(In);
            finish();
        }
	}

	/**
	 * 判断软键盘是否显示
	 *
	 * @param rootView 根视图
	 * @return true 表示键盘显示了
	 * false 表示键盘隐藏了
	 */
	private boolean isKeyboardShown(View rootView) {
		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r); // 获取可视区域
		DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
		// Gap between the root view's bottom and the visible frame's bottom; at density 3 the
		// threshold is 300 px, so a 700 px gap counts as a shown keyboard.
		int heightDiff = rootView.getBottom() - r.bottom;
		return heightDiff > 100 * dm.density;
	}
    private void senForUser() {
        // Checks run in order, and the first empty field shows its toast and stops the publish.
        if (StrUtil.isEmpty(et_zhuti.getText().toString())) {
            ToastUtil.showShortToast(getApplicationContext(),"请输入活动主题");
        } else if (StrUtil.isEmpty(invite3_pNum_edit.getText().toString())) {
            ToastUtil.showShortToast(getApplicationContext(),"请输入邀请人数");
        } else if (StrUtil.isEmpty(startDateTime.getText().toString())) {
            ToastUtil.showShortToast(getApplicationContext(),"请输入时间");
        } else if (StrUtil.isEmpty(et_didian.getText().toString())) {
            ToastUtil.showShortToast(getApplicationContext(),"请输入地点");
        } else if (StrUtil.isEmpty(et_feiyong.getText().toString())) {
            ToastUtil.showShortToast(getApplicationContext(),"请输入费用");
        } else if (StrUtil.isEmpty(et_feiyong.getText().toString())) {
            ToastUtil.showShortToast(getApplicationContext(),"请输入费用");
        } else if (StrUtil.isEmpty(content.getText().toString())) {
            ToastUtil.showShortToast(getApplicationContext(),"请输入简介");
        }
        else {
			String url = Constant.HTTPURL+"/active/addActivity";
			Log.i("TAG", sb.toString() );
			RequestParams params = new RequestParams();   
			params.addBodyParameter("number", invite3_pNum_edit.getText().toString());
			// The unset-time label is sent as "0" instead of the text.
			if(noTime.equals(startDateTime.getText().toString())){
				params.addBodyParameter("time", "0");
			}else{
				params.addBodyParameter("time", startDateTime.getText().toString());
			} 
			params.addBodyParameter("cost", et_feiyong.getText().toString());
			params.addBodyParameter("info", content.getText().toString());
			params.addBodyParameter("address", et_didian.getText().toString());
			params.addBodyParameter("title", et_zhuti.getText().toString());
			params.addBodyParameter("member_id", Constant.user.getId());  
			params.addBodyParameter("token", Constant.user.getToken());  
			// cover is added whenever the cover view has a drawable, with coverHead as set by the
			// last successful cover upload.
			if (iv_fengmian.getDrawable()!=null) {
				params.addBodyParameter("cover", coverHead);
			}
			// photo carries the comma-joined links, or an empty string when no photo was uploaded.
			if (sb!=null&&sb.toString()!=null) {
				params.addBodyParameter("photo", sb.toString());
			}
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("is_contact", is_contact); 
			// A fresh loading dialog is created for each publish and dismissed in both callbacks.
			dialog = DialogUtil.createLoadingDialog(context, "正在发送...");
			dialog.show();
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException e, String arg0) {
							// A network failure only dismisses the dialog; no message is shown.
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							String res = arg0.result;
							JSONObject jsonObject;
							try {
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
								jsonObject = new JSONObject(res);
								String status = jsonObject.getString("status");
								// "ok" closes the screen, and "error" shows data.ErrMsg. Any other
								// status does nothing visible, and malformed JSON shows a generic
								// failure toast.
								if (status.equals("ok")) {
									ToastUtil.showLengthToast(getApplicationContext(),"活动发布成功！");
									finish();
								} else if (status.equals("error")) {
									String err = jsonObject.getJSONObject("data").getString("ErrMsg");
									ToastUtil.showLengthToast(getApplicationContext(),err);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.showLengthToast(getApplicationContext(), "活动发布失败，请稍候再试");
							}
						}
					});
        }
    }
	/**
	 * 获取android当前版本的SDK
	 */
	public int getAndroidSDKVersion() {
		int version = 0;
		try {
			// Build.VERSION.SDK is a string; if parsing fails the method returns 0, which sends
			// the camera choice down the pre-23 path.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return version;
	}
	private void checkCeram() {
		// If granted, the camera starts at once. If not, and flag is false, a rationale dialog is
		// shown when the system asks for one, otherwise a direct request is made. Both ask with
		// request code 1, and when flag is true nothing happens.
		if (ContextCompat.checkSelfPermission(InviteActiveActivity.this,
				Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.CAMERA)) {
				if (!flag) {
					DialogUtil.showNormalDialog2(context, "无法使用相机", "是否从新获得相机打开相机权限", "确定",
							new SweetAlertDialog.OnSweetClickListener() {

								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
									ActivityCompat
											.requestPermissions(
													InviteActiveActivity.this,
													new String[]{Manifest.permission.CAMERA},
													1);
								}
							}, "取消",new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
								}
							});
				}

			} else if (!flag) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.CAMERA}, 1);
			}
		} else {
			startCamera(cameradialog);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Request code 0 is storage, from wirteToSD, and 1 is camera, from checkCeram.
		switch (requestCode) {
			case 0:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				} else {
					// A denied storage request runs wirteToSD again; a granted one does nothing
					// further here.
					wirteToSD();
				}
				break;
			case 1:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					startCamera(cameradialog);
				} else {
					// A denied camera request sets flag and checks again. While flag is true the
					// rationale dialog and a new request are skipped. Each new "拍照" choice resets flag to false
					// first.
					flag = true;
					checkCeram();
				}
				break;
		}
	}

	/**
	 * 从相机获取
	 */
	protected void startCamera(DialogInterface dialog) {
		// Closes the chooser before the camera app opens.
		dialog.dismiss();
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra("camerasensortype", 2);
		intent.putExtra("autofocus", true);
		intent.putExtra("fullScreen", false);
		intent.putExtra("showActionIcons",
				false);
		intent.putExtra("return-data", false);
		// The camera writes the full image into tempFile through this file Uri. return-data is
		// false, so the PHOTO_CARMERA result is read from the file rather than from the intent.
		Uri photoUri = Uri.fromFile(tempFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, // 保存的URI
				photoUri);

		startActivityForResult(intent, PHOTO_CARMERA);
	}

	/**
	 * 从相片中获取
	 */
	protected void startPick(DialogInterface dialog) {
		dialog.dismiss();
		// The gallery returns the chosen image's Uri in the result intent's data.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, PHOTO_PICK);
	}
	private void getUserPic() {
		// Photo slots do not create tempFile themselves, so this ensures one exists before the
		// camera or crop needs it.
		if (tempFile == null) {
			tempFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".png");
		}
		AlertDialog.Builder dialog = DialogUtil.getListDialogBuilder(context, items, title,
				dialogListener);

		dialog.show();
	}
	private android.content.DialogInterface.OnClickListener dialogListener =
			new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Stored so that a later permission grant can still dismiss this dialog in
					// startCamera.
					cameradialog = dialog;
					switch (which) {
						case 0:
							// Runtime camera permission is checked only on API 23 and above; older
							// versions start the camera directly.
							if (getAndroidSDKVersion() >= 23) {
								// Each new camera choice clears flag, so the rationale or request
								// can show again.
								flag = false;
								checkCeram();
							} else {
								startCamera(dialog);
							}
							break;
						case 1:
							startPick(dialog);
							break;
					}
				}
			};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The activity can be recreated while the camera app is in front. Saving the path lets
		// onRestoreInstanceState rebuild tempFile, so the camera result reads the right file.
		if (tempFile != null) outState.putString("tempFile", tempFile.getAbsolutePath());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String p = savedInstanceState.getString("tempFile");
		if (p != null) tempFile = new File(p);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO_CARMERA:
			// The camera result needs RESULT_OK because the image is in the file, not in data. The
			// pick and crop results only check that data is non-null.
			if (resultCode == RESULT_OK) {
				Log.i("TAG", "tempFile.length" + tempFile.length());
				// Crops the camera image that was written to tempFile.
				startPhotoZoom(Uri.fromFile(tempFile), 300);
			}
			break;
		case PHOTO_PICK:
			if (data != null) {
				startPhotoZoom(data.getData(), 300);
			}
			break;
		case PHOTO_CUT:
			if (data != null) {
				setPicToView(data);
			}
			break;
		case RQ:
			if (RQ==requestCode&&data!=null) {
				// Both values come from the settings screen's result; tv_yishezhi is then shown as
				// a settings-done marker.
				phone =data.getStringExtra("phone");
				is_contact = data.getStringExtra("is_contact");
				tv_yishezhi.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片
	 *
	 * @param uri
	 * @param size
	 */
	private void startPhotoZoom(Uri uri, int size) {
		// The crop output is fixed at 300x300 with a 1:1 aspect ratio. return-data true makes the
		// crop return the bitmap in the result extras under "data", which setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop=true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_CUT);
	}

	/**
	 * 取得裁剪后的图片
	 */
	private void setPicToView(Intent data) {
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			 // The cropped bitmap is compressed into tempFile, overwriting any camera image there,
			 // and that file is uploaded.
			 updataBitmap = bundle.getParcelable("data");
			ImageUtil.compressBmpToFile(updataBitmap, tempFile);
			updataPhoto(tempFile);
		}
	}

	/**
	 * 写入手机sd卡
	 */
	private void wirteToSD() {

		// Without storage permission and with no rationale needed, this asks with request code 0.
		// With the permission, it writes updataBitmap into tempFile.
		int hasWriteContactsPermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				ActivityCompat.requestPermissions(this,
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
			}

		} else {
			ImageUtil.compressBmpToFile(updataBitmap, tempFile);
		}
	}

	/**
	 * 上传图片
	 */
	private void updataPhoto(final File file) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", Constant.user.getId());  
		params.addBodyParameter("token", Constant.user.getToken());  
		// The cropped file is sent as multipart field "headerpic" along with the member id and
		// token.
		params.addBodyParameter("headerpic", file);
		// This replaces the dialog created in onCreate. senForUser creates its own sending dialog
		// before publishing.
		dialog = DialogUtil.createLoadingDialog(context, "正在上传封面...");
		dialog.show();
		String url = Constant.HTTPURL + "/public/uploadImage";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String reString = responseInfo.result;
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(reString);
							String status = jsonObject.getString("status");
							// On "ok", data holds the uploaded image's link. For example, uploads
							// for slots 1, 2 and 3 returning links a, b and c leave sb as "a,b,c",
							// while slot 0 overwrites coverHead.
							if ("ok".equals(status)) {
								//更换图片挂件
								switch (index){	//判断图片位置 复制链接 和 网络地址容器容量
									case 0:
										coverHead = jsonObject.getString("data");	
										break;
									case 1:
										sb.append(jsonObject.getString("data"));
										break;
									default:
										sb.append(","+jsonObject.getString("data"));
										break;
								}
								// The view changes only after the link is stored, so a shown image
								// always has a recorded link.
								chagePhotoViews(false);
							} else {
								// A non-ok status leaves the link and the views unchanged.
								Toast.makeText(getApplicationContext(), "上传头像失败", Toast.LENGTH_SHORT)
										.show();
							}
 
 
						} catch (JSONException e) {
							e.printStackTrace();
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							Toast.makeText(getApplicationContext(), "上传失败，请稍候再试", Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						ToastUtil.showLengthToast(getApplicationContext(), "图片上传失败");
					}
				});
	}
	/**
	 * 更改图片挂件属性, 让框框动态
	 * @param ischangehead
	 */
	private void chagePhotoViews(boolean ischangehead){
		// Each photo slot shows the bitmap, becomes unclickable and reveals the next slot. Slot 3
		// also makes ll_active_photo visible for slot 4, and slot 6 reveals nothing, which caps
		// the photos at six.
		switch (index){	//判断图片位置
			case 0:
				iv_fengmian.setImageBitmap(updataBitmap);
				break;
			case 1: 
				active_photo1.setImageBitmap(updataBitmap);
				active_photo1.setClickable(false);
				active_photo2.setVisibility(View.VISIBLE);
				break;
			case 2: 
				active_photo2.setImageBitmap(updataBitmap);
				active_photo2.setClickable(false);
				active_photo3.setVisibility(View.VISIBLE);
				break;
			case 3: 
				active_photo3.setImageBitmap(updataBitmap);
				active_photo3.setClickable(false);
				ll_active_photo.setVisibility(View.VISIBLE);
				active_photo4.setVisibility(View.VISIBLE);
				break;
			case 4: 
				active_photo4.setImageBitmap(updataBitmap);
				active_photo4.setClickable(false);
				active_photo5.setVisibility(View.VISIBLE);
				break;
			case 5: 
				active_photo5.setImageBitmap(updataBitmap);
				active_photo5.setClickable(false);
				active_photo6.setVisibility(View.VISIBLE);
				break;
			case 6: 
				active_photo6.setImageBitmap(updataBitmap);
				active_photo6.setClickable(false);
				break;
			}
	}
}
