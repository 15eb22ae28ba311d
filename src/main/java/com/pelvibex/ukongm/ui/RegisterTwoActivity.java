/*
 * Runs the second registration step: it collects an avatar, nickname, birthday, region, password,
 * sex, job and tags, then creates the account and logs in. The avatar comes from the camera or the
 * gallery, goes through the system crop screen, and is written as a bitmap into tempFile.
 * onActivityResult uses one switch over every request code to update fields and views as each
 * child screen returns. Pressing next runs isCanNext, then upload posts tempFile; only when the
 * server returns a headerpic path does uploadData post the profile. A success dialog then calls
 * checkLogin, which stores settings and credentials in shared preferences. All three requests
 * share the dialog field.
 */
package com.pelvibex.ukongm.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.RegistJobActivity;
import com.pelvibex.ukongm.RegisterLableActivity;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.base.Job;
import com.pelvibex.ukongm.bean.Lable;
import com.pelvibex.ukongm.dialog.SexChiocePopupWindow;
import com.pelvibex.ukongm.dialog.SweetAlertDialog;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.ImageUtil;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.pelvibex.ukongm.view.pickerutil.PopBirthHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTwoActivity extends BaseActivity {
    private ImageView back_iv;

    private ImageView userPrc_iv;

    private EditText nickName_et;

    private TextView birthday_et;

    private ImageView next_tv;

    private EditText passwore_et;
    private ImageView boy_img;
    private ImageView girl_img;

    private LinearLayout job_layout;
    private TextView job_tv;
    private TextView tv_address;
    private LinearLayout style_layout;
    private TextView style_tv;

    /**
     * Request codes for the avatar flow. They must stay distinct from JOB_CHANGE, LABLE_CHANGE and
     * ADRRES, because onActivityResult dispatches every result through one switch on the request
     * code.
     */
    private final static int PHOTO_CARMERA = 1;// 拍照
    private final static int PHOTO_PICK = 2;// 从相册获取
    private final static int PHOTO_CUT = 3;// 结果
    // 头像名称
    private static final String IMAGE_FILE_NAME = "headerpic.png";// 头像文件名称
    /**
     * Order matters: dialogListener treats index 0 as camera and index 1 as gallery.
     */
    private String[] items = {"拍照", "相册"};
    private String title = "选择照片";
    /**
     * Holds the dicValue of the chosen Job; it is sent as an empty string if the job screen never
     * returns.
     */
    private String userJobs = "";
    //我的标签
    private String lable = "";
    private String style = "";

    /**
     * One file serves as the camera's output target, the destination of the cropped bitmap and the
     * body of the avatar upload, so each step overwrites the previous image.
     */
    private File tempFile;
    private Context context;
    private Dialog dialog;
    private Bitmap bmp;
    /**
     * Keeps the chooser dialog so that startCamera can still dismiss it when the camera permission
     * is granted later, in onRequestPermissionsResult.
     */
    private DialogInterface cameradialog;
    /**
     * Set true after a camera permission denial so that checkCeram does not show its explanation
     * dialog again; dialogListener resets it on each camera choice.
     */
    private boolean flag = false;
    private PopBirthHelper popBirthHelper;
    SexChiocePopupWindow menuWindow;


    /**
     * Handles the photo chooser: 0 starts the camera, on API 23 and above only after the runtime
     * camera permission check, and 1 opens the gallery.
     */
    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            cameradialog = dialog;
            switch (which) {
                case 0 :
                    if (getAndroidSDKVersion() >= 23) {
                        flag = false;
                        checkCeram();

                    } else {
                        startCamera(dialog);
                    }
                    break;
                case 1 :
                    startPick(dialog);
                    break;
            }

        }
    };
    private String birtDay;
    private String password;
    private String nike_name;
    private String head_pic;
    private String phoneNum;
    /**
     * Sent as the city parameter; replaced only when the region picker returns with result code
     * ADRRES.
     */
    private String cityId = "2";
    /**
     * Static, so the chosen value is shared by all instances of this screen and outlives any one
     * of them; the boy and girl handlers set it to "1" or "2".
     */
    private static String sexy = "0"; //0:无,1:男,2:女
    public static String initStartDateTime = "1992年9月3日";
    /**
     * Request codes for the job, tag and region screens; ADRRES is also the result code the region
     * screen must return.
     */
    public static final int JOB_CHANGE = 4;
    public static final int LABLE_CHANGE = 5;
    public static final int ADRRES = 6;

    @Override
    @SuppressLint("SdCardPath")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Created before any photo is taken so that the camera intent, the crop save and the
        // upload all point at the same path; onSaveInstanceState keeps it across recreation.
        tempFile = new File(this.getExternalCacheDir(), getPhotoFileName());
        // Loading dialog shown during both upload stages; checkLogin later replaces this field
        // with its own dialog.
        dialog = DialogUtil.createLoadingDialog(context, "正在提交数据...");
        popBirthHelper = new PopBirthHelper(this);
        // The picker writes the chosen date as text into birthday_et, and isCanNext reads that
        // text back as birtDay.
        popBirthHelper.setOnClickOkListener(new PopBirthHelper.OnClickOkListener() {
            @Override
            public void onClickOk(String birthday) {
                birthday_et.setText(birthday);
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_register_two;
    }

    @Override
    protected void findByid() {
        back_iv  = (ImageView) findViewById(R.id.registertwo_off_icon);//左上注册
        userPrc_iv= (ImageView) findViewById(R.id.register_user_photo);//头像
        nickName_et= (EditText) findViewById(R.id.register_name);//昵称
        birthday_et= (TextView) findViewById(R.id.register_bir);//年龄
        passwore_et= (EditText) findViewById(R.id.register_password);//密码
        next_tv= (ImageView) findViewById(R.id.registertwo_off_next);//注册
        boy_img= (ImageView) findViewById(R.id.boy_img);//男
        girl_img= (ImageView) findViewById(R.id.girl_img);//女
        job_layout= (LinearLayout) findViewById(R.id.job_layout);//岗位
        job_tv= (TextView) findViewById(R.id.job_tv);//岗位名称
        tv_address= (TextView) findViewById(R.id.tv_address);//地区
        style_layout= (LinearLayout) findViewById(R.id.style_layout);//标签
        style_tv= (TextView) findViewById(R.id.style_tv);//标签名称
    }

    @Override
    protected void setListener() {
        back_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Validation runs first; upload starts the two-stage network chain only when every check
        // passes.
        next_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCanNext()) {
                    upload();
                }
            }
        });
        userPrc_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getUserPic();
            }
        });
        birthday_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBirthHelper.show(birthday_et);
            }
        });
        birthday_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The *_select drawables mark the unchosen look. A tap while boy shows btn_boy_select
        // switches boy to btn_boy, resets girl to btn_girl_select and sets sexy to "1". A second
        // tap restores btn_boy_select without changing sexy. Drawables are compared by
        // ConstantState because each getDrawable call returns a new instance from the same
        // resource.
        boy_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (boy_img.getDrawable().getConstantState().equals(ContextCompat.getDrawable(RegisterTwoActivity.this, R.drawable.btn_boy_select).getConstantState())) {
                    boy_img.setImageResource(R.drawable.btn_boy);
                    girl_img.setImageResource(R.drawable.btn_girl_select);
                    sexy = "1";
                } else {
                    boy_img.setImageResource(R.drawable.btn_boy_select);
                }
            }
        });
        // Mirrors the boy handler: the first tap marks girl as chosen, resets boy to
        // btn_boy_select and sets sexy to "2".
        girl_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (girl_img.getDrawable().getConstantState().equals(ContextCompat.getDrawable(RegisterTwoActivity.this, R.drawable.btn_girl_select).getConstantState())) {
                    girl_img.setImageResource(R.drawable.btn_girl);
                    boy_img.setImageResource(R.drawable.btn_boy_select);
                    sexy = "2";
                } else {
                    girl_img.setImageResource(R.drawable.btn_girl_select);
                }
            }
        });
        // The job screen returns a serializable Job under "job"; onActivityResult reads it for
        // JOB_CHANGE.
        job_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, RegistJobActivity.class);
                startActivityForResult(in, JOB_CHANGE);
            }
        });
        style_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RegisterLableActivity.class);
                startActivityForResult(intent, LABLE_CHANGE);
            }
        });
        passwore_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        nickName_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The region screen's result is accepted only if its result code equals ADRRES (6), as
        // checked in onActivityResult.
        tv_address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(RegisterTwoActivity.this, CityListActivity.class), ADRRES);
            }
        });
    }

    /**
     * 校验输入，全部通过时返回true
     */
    private boolean isCanNext() {
        // Checks run in a fixed order and the first failure shows a toast and returns false. An
        // avatar still showing the default btn_headportrait means no crop has been applied yet. On
        // its way, the method stores nike_name, birtDay and password in fields that uploadData
        // sends.
        if (userPrc_iv.getDrawable().getConstantState().equals(ContextCompat.getDrawable(RegisterTwoActivity.this, R.mipmap.btn_headportrait).getConstantState())) {
            Toast.makeText(getApplicationContext(), "请上传头像", Toast.LENGTH_SHORT).show();
        } else {
            nike_name = nickName_et.getText().toString();
            if (StrUtil.isEmpty(nike_name)) {
                Toast.makeText(getApplicationContext(), "请输入昵称", Toast.LENGTH_SHORT).show();
            } else {
                birtDay = birthday_et.getText().toString();
                if (StrUtil.isEmpty(birtDay)) {
                    Toast.makeText(getApplicationContext(), "生日不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    String region_name = tv_address.getText().toString();
                    if (StrUtil.isEmpty(region_name)) {
                        Toast.makeText(getApplicationContext(), "请输入地区", Toast.LENGTH_SHORT).show();
                    } else {

                        password = passwore_et.getText().toString();
                        if (StrUtil.isEmpty(password)) {
                            Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
                        } else if (!StrUtil.isEmpty(password) && password.length() < 6) {
                            Toast.makeText(getApplicationContext(), "密码长度至少六位", Toast.LENGTH_SHORT).show();
                        } else {
                            // Sex counts as unset only while both images still show their *_select
                            // drawables, which is their initial look before either has been
                            // tapped.
                            if (boy_img.getDrawable().getConstantState().equals(ContextCompat.getDrawable(RegisterTwoActivity.this, R.drawable.btn_boy_select).getConstantState())
                                    && girl_img.getDrawable().getConstantState().equals(ContextCompat.getDrawable(RegisterTwoActivity.this, R.drawable.btn_girl_select).getConstantState())) {
                                Toast.makeText(getApplicationContext(), "请选择性别", Toast.LENGTH_SHORT).show();
                            } else {

                                next_tv.setEnabled(true);
                                next_tv.setImageResource(R.drawable.btn_create);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void getData() {
        Intent intent = getIntent();
        // The phone number comes from the previous step under "new_regist_ph" and is later sent as
        // mobile to both the register and the login requests.
        phoneNum = intent.getStringExtra("new_regist_ph");
    }


    private String getPhotoFileName() {
        return IMAGE_FILE_NAME;
    }


    /**
     * 上传图片
     */
    private void getUserPic() {
        AlertDialog.Builder dialog = DialogUtil.getListDialogBuilder(context, items,  title,  dialogListener );
        dialog.show();
    }


    /**
     * Parses the Build.VERSION.SDK string; if parsing fails it returns 0, which sends
     * dialogListener down the pre-23 branch that opens the camera without a runtime permission
     * check.
     */
    public int getAndroidSDKVersion() {
        int version = 0;
        try {
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        return version;
    }

    /**
     * 从相册
     *
     * @param dialog
     */
    protected void startPick(DialogInterface dialog) {
        dialog.dismiss();

        // The picked image's URI comes back in the result intent and goes straight to cropping
        // under PHOTO_PICK.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_PICK);
    }

    /**
     * 拍照
     *
     * @param dialog
     */
    protected void startCamera(DialogInterface dialog) {
        // Dismisses the chooser first, so startCamera must receive the dialog that opened it,
        // directly or through cameradialog.
        dialog.dismiss();

        //用于保存调用相机拍照后所生成的文件
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        //开启摄像机
        intent.putExtra("camerasensortype", 2);
        intent.putExtra("autofocus", true);// 自动对焦
        intent.putExtra("fullScreen", false);
        intent.putExtra("showActionIcons", false);
        // With EXTRA_OUTPUT the camera writes the full image into tempFile, so the PHOTO_CARMERA
        // branch crops Uri.fromFile(tempFile) and does not read the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));

        startActivityForResult(intent, PHOTO_CARMERA);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path is saved so that, if the activity is recreated while the camera is in front,
        // onRestoreInstanceState can point tempFile back at the file the camera was told to write.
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

        // The camera result counts only with RESULT_OK. The pick and crop results count only when
        // data is non-null, while the job and tag branches read data's extras directly.
        switch (requestCode) {// 当请求码
            case PHOTO_CARMERA : // 拍照
                if (resultCode == RESULT_OK) {
                    // Both photo sources go through the same 300 px square crop before anything is
                    // shown or uploaded.
                    startPhotoZoom(Uri.fromFile(tempFile), 300);
                }
                break;

            case PHOTO_PICK :// 从图库选取图片
                if (data != null) {
                    startPhotoZoom(data.getData(), 300);
                }

                break;

            case PHOTO_CUT :// 图片裁剪回传
                if (data != null) {
                    setPicToView(data);
                }
                break;
            case JOB_CHANGE:
                Bundle bundle = data.getExtras();
                Job job = (Job) bundle.getSerializable("job");
                userJobs = job.getDicValue();
                job_tv.setText(job.getDicDescription());
                break;
            case LABLE_CHANGE:
                Bundle bundle2 = data.getExtras();
                List<Lable> statuslist = (List<Lable>) bundle2.getSerializable("status");
                List<Lable> sytleslist = (List<Lable>) bundle2.getSerializable("styles");

                // A non-empty list replaces the previous value, while an empty list keeps it. For
                // example, dicValues "3" and "7" become "3,7", with no comma after the last item.
                if (statuslist.size() > 0) {
                    lable = "";
                    for (int i = 0; i < statuslist.size(); i++) {
                        if (i != statuslist.size() - 1) {
                            lable += statuslist.get(i).getDicValue() + ",";
                        } else {
                            lable += statuslist.get(i).getDicValue();
                        }
                    }
                }
                if (sytleslist.size() > 0) {
                    style = "";
                    for (int i = 0; i < sytleslist.size(); i++) {
                        if (i != sytleslist.size() - 1) {
                            style += sytleslist.get(i).getDicValue() + ",";
                        } else {
                            style += sytleslist.get(i).getDicValue();
                        }
                    }
                }
                // Chips are rebuilt from statuses followed by styles. Existing children of
                // style_layout are removed first, then one TextView with a 10 px left margin is
                // added per entry.
                List<Lable> list = new ArrayList<>();
                list.addAll(statuslist);
                list.addAll(sytleslist);
                if (list.size() > 0) {
                    style_tv.setVisibility(View.INVISIBLE);
                    style_layout.removeAllViews();
                    for (int i = 0; i < list.size(); i++) {
                        TextView tv = new TextView(context);
                        tv.setBackgroundResource(R.drawable.lable_bg);
                        tv.setText(list.get(i).getDicDescription());
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(10, 0, 0, 0);
                        tv.setLayoutParams(lp);
                        style_layout.addView(tv);
                    }

                } else {
                    // With no tags chosen, the placeholder text becomes visible again, but the
                    // existing children of style_layout are left as they are.
                    style_tv.setVisibility(View.VISIBLE);
                }
                break;
            case ADRRES:
                if (resultCode == ADRRES) {
                    String region_id = data.getStringExtra("region_id");
                    String region_name = data.getStringExtra("region_name");
                    cityId = region_id;
                    tv_address.setText(region_name);
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     */
    private void startPhotoZoom(Uri uri, int size) {

        // The crop request asks for a 1:1 region scaled to 300×300. Because return-data is true,
        // the cropped bitmap comes back in the result extras under "data", which setPicToView
        // reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, PHOTO_CUT);
    }

    /**
     * 保存裁剪之后的图片数据
     *
     */
    private void setPicToView(Intent picdata) {
        // The cropped bitmap is shown on screen and compressed into tempFile, overwriting the
        // camera or earlier image, so upload sends the cropped version. It is also kept in bmp for
        // the storage-permission path.
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            bmp = bundle.getParcelable("data");

            userPrc_iv.setImageBitmap(bmp);
            ImageUtil.compressBmpToFile(bmp,tempFile);

        }
    }

    /**
     * 将bmp写入tempFile
     */

    private void wirteToSD() {
        // Uses request code 0. When permission is missing, it asks only if no rationale is due and
        // otherwise returns without writing. Once granted, onRequestPermissionsResult writes bmp.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        } else {
            ImageUtil.compressBmpToFile(bmp, tempFile);
        }
    }


    /**
     * With permission granted it opens the camera on the saved cameradialog. With a rationale due
     * and flag false, it shows a dialog whose confirm button requests request code 1. With no
     * rationale due, it requests directly. With flag true and a rationale due, nothing is shown or
     * requested.
     */
    private void checkCeram() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA)) {
                    // 这里可以写个对话框之类的项向用户解释为什么要申请权限，并在对话框的确认键后续再次申请权限。它在用户选择"不再询问"的情况下返回false
                    if (!flag) {
                        DialogUtil.showNormalDialog2(RegisterTwoActivity.this, "无法使用相机", "是否从新获得相机打开相机权限", "确定", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                ActivityCompat.requestPermissions(RegisterTwoActivity.this,
                                        new String[]{Manifest.permission.CAMERA}, 1);
                            }
                        }, "取消", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                    }
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA}, 1);
                }


            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA}, 1);
            }
        } else {
            //已经获取到权限
            startCamera(cameradialog);
        }

    }

    /**
     * Encodes the bitmap as PNG at quality 100 into memory, then writes the bytes into tempFile.
     * Both streams are closed in finally, and any exception is printed and swallowed.
     */
    private void saveCropPic(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        FileOutputStream fos = null;
        try {
            try {
                fos = new FileOutputStream(tempFile);
                fos.write(baos.toByteArray());
                fos.flush();
            } finally {
                if (baos != null)
                    baos.close();
                if (fos != null)
                    fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Request code 0 is storage and 1 is camera. An empty grantResults array, which a
        // cancelled request produces, is handled as a denial.
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImageUtil.compressBmpToFile(bmp, tempFile);
                } else {
                    // A storage denial goes back to wirteToSD, which asks again only while no
                    // rationale is due.
                    wirteToSD();
                }
                break;
            }
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera(cameradialog);

                } else {
                    // After a camera denial, flag is true, so the checkCeram call below reaches
                    // the rationale branch but skips the dialog. The denial therefore ends the
                    // flow with no further prompt.
                    flag = true;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CAMERA)) {
                        checkCeram();
                    }
                }
                break;
            }
        }

    }

    /**
     * Second stage: posts the profile using the server path of the uploaded avatar and the fields
     * filled by isCanNext and onActivityResult; device_type is always "2".
     */
    private void uploadData() {

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", phoneNum);
        params.addBodyParameter("password", password);
        params.addBodyParameter("headerpic", head_pic);
        params.addBodyParameter("nickname", nike_name);
        params.addBodyParameter("birthday", birtDay);
        params.addBodyParameter("sex", sexy);
        params.addBodyParameter("device_type", "2");
        params.addBodyParameter("city", cityId);
        params.addBodyParameter("userJobs", userJobs);
        params.addBodyParameter("userStatus", lable);
        params.addBodyParameter("userStyle", style);
        String url = Constant.HTTPURL + "/public/newRegister";

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtil.showLengthToast(getApplicationContext(), "数据上传失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String reString = arg0.result;
                System.out.println("上传数据返回数据" + reString);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.i("TAG", reString);
                try {
                    JSONObject jsonObject = new JSONObject(reString);
                    String status = jsonObject.getString("status");
                    String data = jsonObject.getString("data");
                    // Success needs both status "ok" and data equal to "注册成功". With status
                    // "error", data is parsed again as a JSON object holding ErrMsg. Any other
                    // reply shows a generic failure toast.
                    if ("ok".equals(status) && "注册成功".equals(data)) {
                        DialogUtil.showNormalDialog(RegisterTwoActivity.this.context, "恭喜", "帐号注册成功，点击确定进行登录", "确认", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                checkLogin();
                            }
                        });

                    } else if ("error".equals(status)) {
                        JSONObject m_object = new JSONObject(data);
                        String ErrMsg = m_object.getString("ErrMsg");
                        // The duplicate-account message from the server is replaced with a shorter
                        // one; any other ErrMsg is shown as received.
                        if(ErrMsg.equals("此帐号已存在")){
                            Toast.makeText(RegisterTwoActivity.this.getApplicationContext(),"该帐号已注册",Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RegisterTwoActivity.this.getApplicationContext(), ErrMsg, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(RegisterTwoActivity.this.getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply only closes the loading dialog, with no toast.
                    e.printStackTrace();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                }
            }
        });
    }

    /**
     * 上传数据
     */

    protected void upload() {
        // First stage: sends tempFile as a file body. The loading dialog opened here stays up
        // through uploadData and is closed by whichever callback finishes the chain.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("headerpic", tempFile);
        dialog.show();

        String url = Constant.HTTPURL + "Public/uploadFace";

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtil.showLengthToast(getApplicationContext(), arg1);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String reString = arg0.result;
                try {
                    JSONObject jsonObject = new JSONObject(reString);
                    // "data" is read as an object before status is checked, so a reply whose data
                    // is not an object throws JSONException and reaches the failure toast in the
                    // catch block.
                    JSONObject data = jsonObject.getJSONObject("data");
                    String status = jsonObject.getString("status");
                    if ("ok".equals(status)) {
                        // head_pic is written only on "ok", so the emptiness check below also sees
                        // any value kept from an earlier successful upload on this screen.
                        head_pic = data.getString("headerpic");
                    }

                    if (!StrUtil.isEmpty(head_pic)) {
                        uploadData();
                    } else {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "上传失败，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "上传失败，请稍候再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     *
     * 登录操作
     */
    private void checkLogin(){
        // Re-reads the password from the field and replaces the dialog field with a login dialog,
        // so the callbacks below close this dialog rather than the upload one. The push service's
        // device id is sent as app_register_id.
        password = passwore_et.getText().toString();
        dialog = DialogUtil.createLoadingDialog(RegisterTwoActivity.this, "正在登录...");
        dialog.show();
        String url = Constant.HTTPURL+"Public/login";
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", phoneNum);
        params.addBodyParameter("password", password);
        params.addBodyParameter("app_register_id", PushServiceFactory.getCloudPushService().getDeviceId());
        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(getApplicationContext(), "网络获取失败", Toast.LENGTH_LONG).show();
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String rsString = arg0.result;
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                // BeansUtil.login decides whether the reply counts as a login. message and
                // vibration default to "0", so if parsing fails both preferences below are stored
                // as false.
                boolean isLogin = BeansUtil.login(rsString);
                String message = "0";
                String vibration = "0";
                if(isLogin){
                    try {
                        JSONObject jsonobject = new JSONObject(rsString);
                        JSONObject data = jsonobject.getJSONObject("data");
                        message = data.getString("message");
                        vibration = data.getString("vibration");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // "0" maps to false and any other value to true: a message of "1" stores
                    // select_news as true.
                    if ("0".equals(message)) {
                        SharedPrefsUtil.putValue(getApplicationContext(), "select_news", false);
                    } else {
                        SharedPrefsUtil.putValue(getApplicationContext(), "select_news", true);
                    }

                    if ("0".equals(vibration)) {
                        SharedPrefsUtil.putValue(getApplicationContext(), "select_vibrate", false);
                    } else {
                        SharedPrefsUtil.putValue(getApplicationContext(), "select_vibrate", true);
                    }

                    // The password, phone and the token taken from Constant.user are stored for
                    // later use, and MainActivity opens without this screen being finished here.
                    SharedPrefsUtil.putValue(getApplicationContext(), "pass", password);
                    SharedPrefsUtil.putValue(getApplicationContext(), "phone", phoneNum);
                    SharedPrefsUtil.putValue(getApplicationContext(), "token", Constant.user.getToken());

                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                }else{
                    // Any reply that BeansUtil.login rejects is shown as a wrong account or
                    // password, whatever the server said.
                    DialogUtil.showNormalDialog(RegisterTwoActivity.this, "", "账号密码错误", "确认", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    });

                }
            }
        });
    }
}
