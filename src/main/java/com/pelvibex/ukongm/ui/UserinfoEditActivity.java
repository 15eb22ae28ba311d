/*
 * Lets a signed-in user edit their profile: nickname, age and sex, city, job, signature and
 * labels, plus up to six head photos, one of which is the main one. onCreate fills the views and
 * the photos array from the UserInfo that getData reads from the launching intent. Text fields are
 * edited in child activities, whose onActivityResult replies update both the views and the fields
 * later posted by updataUserinfo. A photo goes from the camera or the gallery to the system crop
 * screen and is then compressed into tempFile and uploaded. The shared slot index touxiangId tells
 * every upload, main-photo switch and delete callback which slot to change.
 */
package com.pelvibex.ukongm.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.pelvibex.ukongm.adapter.MyGridAdapter;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.base.Job;
import com.pelvibex.ukongm.bean.Lable;
import com.pelvibex.ukongm.bean.Photo;
import com.pelvibex.ukongm.bean.Provice;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.bean.UserInfo;
import com.pelvibex.ukongm.dialog.PhotoChangePop;
import com.pelvibex.ukongm.dialog.SweetAlertDialog;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.DataFormatUtils;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.ImageUtil;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.pelvibex.ukongm.view.MyGridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心编辑界面
 */
public class UserinfoEditActivity extends BaseActivity {
    // 修改个人信息的requesetcode
    public static final int NAME_CHANGE = 4; // 昵称年龄
    /**
     * Request codes 4 to 8 are above the photo codes 1 to 3 (PHOTO_CARMERA, PHOTO_PICK,
     * PHOTO_CUT). That lets onActivityResult separate the two groups with one test against
     * NAME_CHANGE.
     */
    public static final int SIGN_CHANGE = 5;// 签名
    public static final int JOB_CHANGE = 6;// 职业
    public static final int PROVICE_CHANGE = 7;// 来自
    public static final int LABLE_CHANGE = 8;// 标签

    // imageview
    private ImageView titleback_iv;// 返回
    private ImageView usersex_iv;// 性别头像
    private ImageView photo1_iv;// 主头像
    private ImageView photo2_iv;// 第二个照片
    private ImageView photo3_iv;
    private ImageView photo4_iv;
    private ImageView photo5_iv;
    private ImageView photo6_iv;
    // textview
    private TextView username1_tv;// 昵称年龄
    private TextView username2_tv;
    private TextView baocun_tv; // 保存资料
    private TextView age_tv; // 年龄
    private TextView huoyue_tv;// 活跃天数
    private TextView xingzuo_tv;// 星座
    private TextView laizi_tv;// 来自
    private TextView zhiye_tv; // 职业
    private TextView qianming_tv;// 签名
    private TextView lable_hint_tv;

    private LinearLayout name_layout;
    private LinearLayout lable_layout;
    // 布局
    private RelativeLayout xingzuolayout;
    private RelativeLayout laizilayout;
    private RelativeLayout zhiyelayout;
    private RelativeLayout signlayout;
    private RelativeLayout biaoqianlayout;

    private MyGridView gridview;

    // 对话框布局
    private PhotoChangePop photopop; // 头像编辑poup

    /**
     * The order must match dialogListener, where choice 0 starts the camera and choice 1 opens the
     * gallery.
     */
    private String[] items = new String[]{"拍照", "相册"};
    private String title = "选择照片";
    private static final int PHOTO_PICK = 2;// 相册
    private static final int PHOTO_CUT = 3;// 裁剪

    /**
     * One file serves the whole photo flow: it is the camera's output target, the target of the
     * compressed crop, and the file posted to the server. It is replaced each time an empty slot
     * is tapped.
     */
    private File tempFile;// 原始照片

    /**
     * Holds the cropped bitmap between setPicToView and the storage-permission reply, which
     * compresses it from this field.
     */
    private Bitmap updataBitmap;
    private UserInfo userinfo;
    private Context context;

    /**
     * Set by the latest updataPhoto reply and read by updataUserinfo to choose which dialog to
     * show when the profile post does not answer "ok".
     */
    private boolean isChange = false; // 判断头像是否上传成功
    // 标记哪个头像被点击
    private int touxiangId = 0;
    /**
     * Shared loading dialog. updataPhoto, makeImgToPhoto and deletePhoto each replace it with a
     * new one, so updataUserinfo shows whichever dialog was created last.
     */
    private Dialog dialog;
    /**
     * Becomes true once the label screen returns at least one label. Like isChange, it only
     * changes the message shown after a profile post that does not answer "ok".
     */
    private boolean lableIschange = false; //判断标签是否被更新

    // 提交参数
    private String sex;
    /**
     * These fields, together with sex, are the values posted by updataUserinfo. onCreate seeds
     * them from the user, and the matching onActivityResult cases overwrite them.
     */
    private String birthday;
    private String city;
    private String userJobs;
    private String userStyle;

    /**
     * Comma-joined dicValue list built in the LABLE_CHANGE case, for example "a,b,c" for three
     * labels.
     */
    private String lable;

    /**
     * Slot n on screen (photoN_iv) maps to index n-1, so slots 2 to 6 use indexes 1 to 5. Index 0
     * is the main head photo, and a null entry is an empty slot.
     */
    private Photo[] photos;// 拥有的照片 六个 0为主头像
    private List<File> photolists; // 相册照片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The rest of this method needs the view fields from findByid and userinfo from getData to
        // be set when super.onCreate returns. Otherwise the first use of userinfo or a view would
        // throw.
        super.onCreate(savedInstanceState);
        context = this;
        // Created once here for the profile post. The photo requests swap in their own loading
        // dialogs later.
        dialog = DialogUtil.createLoadingDialog(context, "正在上传资料...");
        photos = new Photo[6];
        photolists = new ArrayList<File>();
        // Runs before any image is loaded, so the main and side photo views already have their
        // screen-based sizes.
        setImageView();// 设置控件大小
        //个人信息赋值
        User user = userinfo.getUser();
        username1_tv.setText(user.getNickname());
        username2_tv.setText(user.getNickname());
        age_tv.setText(user.getAge());

        // 填充个人信息
        if (user.getSex().equals("1")) {
            // 男
            usersex_iv.setImageResource(R.drawable.icon_male_vp);
            sex = "1";
        } else {
            // Any sex value other than "1" falls here and is stored as "2", so the posted value is
            // always "1" or "2".
            usersex_iv.setImageResource(R.drawable.icon_female_vp);
            sex = "2";
        }
        huoyue_tv.setText(userinfo.getAnimate());
        xingzuo_tv.setText(user.getConstellation());
        laizi_tv.setText(user.getCityName());
        zhiye_tv.setText(user.getUserJobsName());
        String sing = user.getSign();
        // The literal "(null)" counts as no signature. The signature view then keeps its layout
        // text, and that text is what updataUserinfo posts.
        if (!"(null)".equals(sing)) {
            qianming_tv.setText(user.getSign());
        }

        //提交参数
        birthday = DataFormatUtils.MakeToDate1(user.getBirthday());
        city = user.getCity();
        userJobs = user.getUserJobs();

        //首次标签显示
        String ss = user.getUserStatusName() + "," + user.getUserStyleName();
        if (!StrUtil.isEmpty(ss)) {
            String[] lables = ss.split(",");
            lable_hint_tv.setVisibility(View.INVISIBLE);
            // Clears the layout's placeholder children before the label views are added, and hides
            // the hint because labels now exist.
            lable_layout.removeAllViews();
            for (int i = 0; i < lables.length; i++) {
                TextView textView = new TextView(context);
                textView.setBackgroundResource(R.drawable.lable_bg);
                textView.setText(lables[i]);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each label view gets a 10-pixel left margin so the labels do not touch.
                lp.setMargins(10, 0, 0, 0);
                textView.setLayoutParams(lp);
                lable_layout.addView(textView);


            }
        }
        // 填充照片资料
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        // Entry i of the head photo list goes to photos[i] and, for i from 1 to 5, to the matching
        // side view. Entry 0 is shown only if it is flagged as main. An entry flagged "1" is also
        // copied into photos[0] and the main view, whatever its index.
        for (int i = 0; i < userinfo.getHeadpicList().size(); i++) {
            Photo photo = userinfo.getHeadpicList().get(i);
            photos[i] = photo; //添加到照片集合中
            if ("1".equals(photo.getIsCheck())) {//主头像
                bitmapUtils.display(photo1_iv, photo.getUrl());
                photos[0] = photo;
            }
            if (i == 1) {
                bitmapUtils.display(photo2_iv, photo.getUrl());
            } else if (i == 2) {
                bitmapUtils.display(photo3_iv, photo.getUrl());
            } else if (i == 3) {
                bitmapUtils.display(photo4_iv, photo.getUrl());
            } else if (i == 4) {
                bitmapUtils.display(photo5_iv, photo.getUrl());
            } else if (i == 5) {
                bitmapUtils.display(photo6_iv, photo.getUrl());
            }

        }

        // 填充相片集合
        MyGridAdapter adapter = new MyGridAdapter(context, userinfo.getPhotoList());
        // The grid shows the separate album list from userinfo and does not touch the photos
        // array.
        gridview.setAdapter(adapter);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_userinfo_edit;
    }

    @Override
    protected void findByid() {
        titleback_iv = (ImageView) findViewById(R.id.useredit_back);
        usersex_iv = (ImageView) findViewById(R.id.useredit_sex);
        photo1_iv = (ImageView) findViewById(R.id.user_head_pic1);
        photo2_iv = (ImageView) findViewById(R.id.user_head_pic2);
        photo3_iv = (ImageView) findViewById(R.id.user_head_pic3);
        photo4_iv = (ImageView) findViewById(R.id.user_head_pic4);
        photo5_iv = (ImageView) findViewById(R.id.user_head_pic5);
        photo6_iv = (ImageView) findViewById(R.id.user_head_pic6);

        username1_tv = (TextView) findViewById(R.id.useredit_name1);
        username2_tv = (TextView) findViewById(R.id.useredit_name2);
        baocun_tv = (TextView) findViewById(R.id.useredit_baocun);
        age_tv = (TextView) findViewById(R.id.useredit_age);
        huoyue_tv = (TextView) findViewById(R.id.useredit_huoyue);
        xingzuo_tv = (TextView) findViewById(R.id.useredit_xingzuo);
        laizi_tv = (TextView) findViewById(R.id.useredit_laizi);
        zhiye_tv = (TextView) findViewById(R.id.useredit_zhiye);
        qianming_tv = (TextView) findViewById(R.id.useredit_qianming);
        name_layout = (LinearLayout) findViewById(R.id.useredit_nameLayout);
        lable_layout = (LinearLayout) findViewById(R.id.useredit_lablelayout);

        xingzuolayout = (RelativeLayout) findViewById(R.id.useredit_xingzuolayout);
        laizilayout = (RelativeLayout) findViewById(R.id.useredit_laizilayout);
        zhiyelayout = (RelativeLayout) findViewById(R.id.useredit_zhiyelayout);
        signlayout = (RelativeLayout) findViewById(R.id.useredit_qianminglayout);

        gridview = (MyGridView) findViewById(R.id.useredit_gridview);
        lable_hint_tv = (TextView) findViewById(R.id.lable_hint);
        biaoqianlayout = (RelativeLayout) findViewById(R.id.biaoqian_layout2);
    }

    @Override
    protected void setListener() {
        // Leaves the screen without posting. Edits made so far are kept only if "保存" was pressed.
        titleback_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        baocun_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updataUserinfo();
            }
        });
        photo1_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        photo2_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                touxiangId = 2;
                // A slot counts as empty when its drawable's constant state equals the placeholder
                // img_edit_smaller's constant state. An empty slot starts a new upload; a filled
                // one opens the main/delete popup. reUpdataPhotos puts that placeholder back so a
                // slot can become empty again.
                if (photo2_iv.getDrawable().getCurrent().getConstantState().equals(ContextCompat.getDrawable(UserinfoEditActivity.this, R.drawable.img_edit_smaller).getConstantState())) {
                    String fileName = String.valueOf(System.currentTimeMillis());
                    // A fresh file name from the current millisecond time in the external storage
                    // root keeps each capture in its own file.
                    tempFile = new File(Environment.getExternalStorageDirectory(), fileName + ".png");
                    getUserPic();
                } else {
                    // touxiangId is set first, so the popup actions and their callbacks work on
                    // this slot.
                    showPop(touxiangId);
                }
            }
        });
        photo3_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                touxiangId = 3;
                if (photo3_iv.getDrawable().getCurrent().getConstantState().equals(ContextCompat.getDrawable(UserinfoEditActivity.this, R.drawable.img_edit_smaller).getConstantState())) {
                    String fileName = String.valueOf(System.currentTimeMillis());
                    tempFile = new File(Environment.getExternalStorageDirectory(), fileName + ".png");
                    getUserPic();
                } else {
                    showPop(touxiangId);
                }
            }
        });
        photo4_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                touxiangId = 4;
                if (photo4_iv.getDrawable().getCurrent().getConstantState().equals(ContextCompat.getDrawable(UserinfoEditActivity.this, R.drawable.img_edit_smaller).getConstantState())) {
                    String fileName = String.valueOf(System.currentTimeMillis());
                    tempFile = new File(Environment.getExternalStorageDirectory(), fileName + ".png");
                    getUserPic();
                } else {
                    showPop(touxiangId);
                }
            }
        });
        photo5_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                touxiangId = 5;
                if (photo5_iv.getDrawable().getCurrent().getConstantState().equals(ContextCompat.getDrawable(UserinfoEditActivity.this, R.drawable.img_edit_smaller).getConstantState())) {
                    String fileName = String.valueOf(System.currentTimeMillis());
                    tempFile = new File(Environment.getExternalStorageDirectory(), fileName + ".png");
                    getUserPic();
                } else {
                    showPop(touxiangId);
                }
            }
        });
        photo6_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                touxiangId = 6;

                if (photo6_iv.getDrawable().getCurrent().getConstantState().equals(ContextCompat.getDrawable(UserinfoEditActivity.this, R.drawable.img_edit_smaller).getConstantState())) {
                    String fileName = String.valueOf(System.currentTimeMillis());
                    tempFile = new File(Environment.getExternalStorageDirectory(), fileName + ".png");
                    getUserPic();
                } else {
                    showPop(touxiangId);
                }
            }
        });
        // Sends the whole userinfo to the name and age editor. Its reply comes back as NAME_CHANGE
        // with name, birthday, age and sex extras.
        name_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到修改界面
                Intent in = new Intent(context, UserChanActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", userinfo);
                in.putExtras(bundle);
                startActivityForResult(in, NAME_CHANGE);
            }
        });
        xingzuolayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The chosen region returns as PROVICE_CHANGE with a "provice" extra, which sets both city
        // and the visible region name.
        laizilayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(context, ProvinceActivity.class);
                startActivityForResult(in, PROVICE_CHANGE);
            }
        });
        zhiyelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen job returns as JOB_CHANGE with a "job" extra, which sets both
                // userJobs and the visible job text.
                Intent in = new Intent(context, JobActivity.class);
                startActivityForResult(in, JOB_CHANGE);
            }
        });
        signlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QianmingActivity.class);
                startActivityForResult(intent, SIGN_CHANGE);
            }
        });
        biaoqianlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected labels come back as LABLE_CHANGE with a "lables" list extra.
                Intent intent = new Intent(context, LableTwoActivity.class);
                startActivityForResult(intent, LABLE_CHANGE);
            }
        });
        // Returning false leaves the touch unconsumed, so the click listener above still runs
        // after the layout is made focusable.
        biaoqianlayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                biaoqianlayout.setFocusable(true);
                return false;
            }
        });

    }

    /**
     * On API 23 and up, the compress-and-upload step waits for write-storage permission. When it
     * is already granted, the upload runs at once. Otherwise request code 0 is used, and
     * onRequestPermissionsResult resumes with the same updataBitmap and tempFile. When the
     * rationale flag is true, no request is made and nothing further happens.
     */
    private void wirteToSD() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        } else {
            ImageUtil.compressBmpToFile(updataBitmap, tempFile);
            updataPhoto(tempFile);
        }
    }

    /**
     * Same pattern for the camera, with request code 1. cameradialog must still hold the chooser
     * dialog, because startCamera dismisses it once permission is granted.
     */
    private void checkCeram() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            }
        } else {
            startCamera(cameradialog);
        }

    }

    /**
     * Reads the API level by parsing the string Build.VERSION.SDK. If parsing fails it returns 0,
     * which sends callers down their pre-23 branch without any permission checks.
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
     * Code 0 is storage for the cropped upload and code 1 is the camera. A denial shows a toast
     * and does not request again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Repeats the grant branch of wirteToSD, so the crop is compressed and
                    // uploaded only after permission arrives.
                    ImageUtil.compressBmpToFile(updataBitmap, tempFile);
                    updataPhoto(tempFile);
                } else {
                    Toast.makeText(getApplicationContext(), "没有存储权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera(cameradialog);
                } else {
                    Toast.makeText(getApplicationContext(), "没有相机权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void getData() {
        // Throws if the intent has no extras. The "userinfo" extra must be a serialized UserInfo,
        // or onCreate fails at userinfo.getUser().
        userinfo = (UserInfo) getIntent().getExtras().getSerializable("userinfo");
    }

    /**
     * Posts the edited profile to Member/changeMyInfo. The nickname is read from username2_tv,
     * which the NAME_CHANGE reply updates, and an empty nickname stops the post with a toast. Sex,
     * birthday, city and userJobs come from the fields; the signature comes straight from its
     * view.
     */
    private void updataUserinfo() {
        String naicName = username2_tv.getText().toString();
        if (StrUtil.isEmpty(naicName)) {
            Toast.makeText(getApplicationContext(), "昵称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("sex", sex);
        params.addBodyParameter("nickname", naicName);
        System.out.println("birthday=" + birthday);
        params.addBodyParameter("birthday", birthday);
        params.addBodyParameter("city", city);
        System.out.println("city=" + city);
        params.addBodyParameter("userJobs", userJobs);
        System.out.println("userJobs=" + userJobs);
        params.addBodyParameter("userStyle", "");
        params.addBodyParameter("signNature", qianming_tv.getText().toString());
        // Identity and token come from the global Constant.user, not from the userinfo shown here.
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());
        final String url = Constant.HTTPURL + "Member/changeMyInfo";
        // Both callbacks close the dialog before acting on the reply.
        dialog.show(); //提交资料
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String msg) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String res = info.result;
                System.out.println("个人中心提交结果：" + res);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("status");
                    // Only the exact status "ok" closes the screen. Any other status, including a
                    // missing one (which throws JSONException and is only logged), keeps it open.
                    if ("ok".equals(status)) {
                        finish();
                    } else {
                        // For a status other than "ok", the message depends on earlier actions: a
                        // successful photo upload or a label change shows "资料更新成功", and anything
                        // else shows "资料更新失败".
                        if (isChange) {
                            DialogUtil.showNormalDialog(context, "", "资料更新成功", "确定", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            });
                        } else if (lableIschange) {
                            DialogUtil.showNormalDialog(context, "", "资料更新成功", "确定", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            });
                        } else {
                            DialogUtil.showNormalDialog(context, "", "资料更新失败", "确定", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断是否登录了
        String phone = SharedPrefsUtil.getValue(getApplicationContext(), "phone", "0");
        if ("0".equals(phone)) { //不存在提交到登录界面
            Intent In = new Intent(context, NewLoginActivity.class);
            startActivity(In);
            this.finish();
        }
    }

    /**
     * 设置弹出框
     */
    private void showPop(final int x) {
        // x is the tapped slot from 2 to 6. The popup hides itself before running the chosen
        // action.
        photopop = new PhotoChangePop(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photopop.dismiss();
                switch (v.getId()) {
                    case R.id.photo_main:// 设置主头像
                        makeImgToPhoto(x);
                        break;
                    case R.id.photo_dele:
                        deletePhoto(x); // 删除该头像
                        break;
                }
            }
        });

        // The popup is anchored to the userinfo_edit_pop view, centered at the bottom edge.
        photopop.showAtLocation((View) findViewById(R.id.userinfo_edit_pop), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * dialog显示
     */
    private void getUserPic() {
        // The dialog variable here is a local builder and does not touch the shared loading dialog
        // field.
        AlertDialog.Builder dialog = DialogUtil.getListDialogBuilder(context, items,
                title, dialogListener);
        dialog.show();
    }

    /**
     * 选择拍照或相册的回调
     */
    private DialogInterface cameradialog;
    /**
     * Choice 0 starts the camera, checking the camera permission first on API 23 and up; choice 1
     * opens the gallery. The chooser is kept in cameradialog so a later permission reply can still
     * dismiss it.
     */
    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog,
                            int which) {
            cameradialog = dialog;
            switch (which) {
                case 0:
                    if (getAndroidSDKVersion() >= 23) {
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

    /**
     * Shares value 1 with the camera permission request code, but the two travel through different
     * callbacks, so they never meet.
     */
    private static final int PHOTO_CARMERA = 1;// 拍照

    /**
     * 获取相册图片
     */
    protected void startPick(DialogInterface dialog) {
        // The result returns as PHOTO_PICK with the picked image's Uri in data.
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_PICK);
    }

    /**
     * 拍照获取图片
     */
    protected void startCamera(DialogInterface dialog) {
        dialog.dismiss();
        // The camera writes to tempFile through EXTRA_OUTPUT, so the PHOTO_CARMERA result reads
        // tempFile rather than the returned intent. tempFile must have been set by a tap on an
        // empty slot first.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // 指定调用相机拍照后照片的储存路径 EXTRA_OUTPUT
        intent.putExtra("camerasensortype", 2);
        intent.putExtra("autofocus", true); // 自动对焦
        intent.putExtra("fullScreen", false); // 非全屏
        intent.putExtra("showActionIcons", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, PHOTO_CARMERA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the capture path across activity recreation while the camera is in front. Without
        // it, the camera result would have no file to crop.
        if (tempFile != null) outState.putString("tempFile", tempFile.getAbsolutePath());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the path saved above. A null value leaves tempFile as it is.
        String p = savedInstanceState.getString("tempFile");
        if (p != null) tempFile = new File(p);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled text editor returns null data. Returning early keeps the cases below that
        // call data.getExtras() from running. Photo codes 1 to 3 pass through because each handles
        // a null intent itself.
        if (data == null && requestCode >= NAME_CHANGE) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case PHOTO_CARMERA:
                if (resultCode == RESULT_OK) {
                    // Only the camera case checks resultCode, because the photo is already in
                    // tempFile and data is not read.
                    startPhotoZoom(Uri.fromFile(tempFile), 300);// 裁剪照片
                }
                break;
            case PHOTO_PICK: // 相册获取
                if (data != null) {
                    startPhotoZoom(data.getData(), 300);
                }
                break;
            case PHOTO_CUT:// 裁剪
                if (data != null) {
                    setPicToView(data);
                }
                break;
            case NAME_CHANGE://编辑个人信息
                // The editor's sex extra is mapped like in onCreate: "1" is male, and anything
                // else becomes "2".
                Bundle bundle = data.getExtras();
                username2_tv.setText(bundle.getString("name"));
                birthday = bundle.getString("birthday");
                age_tv.setText(bundle.getString("age"));
                if ("1".equals(bundle.getString("sex"))) {
                    sex = "1";
                    usersex_iv.setImageResource(R.drawable.icon_male_vp);
                } else {
                    sex = "2";
                    usersex_iv.setImageResource(R.drawable.icon_female_vp);

                }
                break;
            case SIGN_CHANGE://签名
                String qianming = data.getExtras().getString("qianming");
                qianming_tv.setText(qianming);
                break;
            case JOB_CHANGE: // 职业
                // Two fields change together: the dictionary value for the request and the
                // description for display.
                Job job = (Job) data.getExtras().getSerializable("job");
                userJobs = job.getDicValue();
                zhiye_tv.setText(job.getDicDescription());
                break;
            case PROVICE_CHANGE: // 来自
                Provice p = (Provice) data.getExtras().getSerializable("provice");
                city = p.getRegionId();
                laizi_tv.setText(p.getRegionName());
                break;
            case LABLE_CHANGE: //标签
                List<Lable> list = (List<Lable>) data.getExtras().getSerializable("lables");
                // A non-empty list rebuilds both the visible labels and the lable string. For
                // example, values x and y with descriptions X and Y give lable "x,y" and two views
                // showing X and Y. An empty list only shows the hint; the earlier label views and
                // lable stay as they were.
                if (list.size() > 0) {
                    lableIschange = true;
                    lable_hint_tv.setVisibility(View.INVISIBLE);
                    lable_layout.removeAllViews(); // 清除
                    lable = "";
                    for (int i = 0; i < list.size(); i++) {
                        if (i != list.size() - 1) {
                            lable += list.get(i).getDicValue() + ",";
                        } else {
                            lable += list.get(i).getDicValue();
                        }

                        TextView textView = new TextView(context);
                        textView.setBackgroundResource(R.drawable.lable_bg);
                        textView.setText(list.get(i).getDicDescription());
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(10, 0, 0, 0);
                        textView.setLayoutParams(lp);
                        lable_layout.addView(textView);

                    }
                } else {
                    lable_hint_tv.setVisibility(View.VISIBLE);
                }
                break;
        }
        // The superclass sees every result that was not cut short by the early return above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置裁剪照片的大小 X，Y
     *
     * @param uri
     * @param size
     */
    private void startPhotoZoom(Uri uri, int size) {
        // Starts the system crop screen with a 1:1 aspect ratio and a fixed 300 by 300 output. The
        // size argument is not read.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 宽高比
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);// 设置输出位图的大小
        intent.putExtra("outputY", 300);
        // return-data asks for the cropped bitmap inside the result intent. setPicToView reads it
        // from the "data" extra instead of from a file.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_CUT);
    }

    /**
     * @param data 裁剪完照片后回调的方法 这里压缩并上传裁剪后的图片
     */
    private void setPicToView(Intent data) {
        // An intent without extras ends the flow here without uploading. A bundle without a "data"
        // bitmap sets updataBitmap to null.
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            updataBitmap = bundle.getParcelable("data");
            // On API 23 and up, the compress and upload go through the storage-permission check.
            // Older versions write tempFile directly.
            if (getAndroidSDKVersion() >= 23) {
                wirteToSD();
            } else {
                ImageUtil.compressBmpToFile(updataBitmap, tempFile);
                updataPhoto(tempFile); // 上传压缩后的图片
            }
        }
    }

    /**
     * 将照片以PNG格式保存到本类中的tempFile这个文件中并上传
     *
     * @param bmp
     */
    private void saveCropPic(Bitmap bmp) {
        // Encodes bmp as PNG at quality 100 into memory, writes those bytes over tempFile, then
        // uploads tempFile. Write errors are only logged, so the upload still runs with whatever
        // the file holds.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        FileOutputStream fos = null;
        try {
            try {
                fos = new FileOutputStream(tempFile);
                fos.write(baos.toByteArray());
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 在此上传图片
        updataPhoto(tempFile);
    }

    /**
     * @param ischangehead 更改界面头像
     */
    private void chagePhotoViews(boolean ischangehead) {
        // With ischangehead true, the main view is first reloaded from photos[0], which must then
        // be non-null. The tapped slot's view is then reloaded from its array entry.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        if (ischangehead) {
            bitmapUtils.display(photo1_iv, photos[0].getUrl()); // 替换主头像
        }
        // 将第touxiangId个头像放到指定布局
        Photo p = photos[touxiangId - 1]; // 在touxiangId为2-6 所以集合的小标为touxiangId-1
        // A null entry leaves the slot's view as it is; reUpdataPhotos is what shows the
        // placeholder.
        switch (touxiangId) {
            case 2:
                if (p != null) {
                    bitmapUtils.display(photo2_iv, p.getUrl());
                }
                break;
            case 3:
                if (p != null) {
                    bitmapUtils.display(photo3_iv, p.getUrl());
                }
                break;
            case 4:
                if (p != null) {
                    bitmapUtils.display(photo4_iv, p.getUrl());
                }
                break;
            case 5:
                if (p != null) {
                    bitmapUtils.display(photo5_iv, p.getUrl());
                }
                break;
            case 6:
                if (p != null) {
                    bitmapUtils.display(photo6_iv, p.getUrl());
                }
                break;
        }
    }

    /**
     * @param file 上传头像
     */
    private void updataPhoto(File file) {
        // Posts the file as "headerpic" to Member/changeFace. On status "ok", the returned headId
        // and headerpic URL become a new Photo in the slot chosen by touxiangId. If another slot
        // is tapped before the reply arrives, the photo lands there instead.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("headerpic", file);
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());
        // Replaces the shared dialog field, so later code that shows or dismisses dialog acts on
        // this upload dialog.
        dialog = DialogUtil.createLoadingDialog(context, "正在上传头像...");
        dialog.show();
        final String url = Constant.HTTPURL + "Member/changeFace";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String msg) {
                if (dialog.isShowing()) {// 失败
                    dialog.dismiss();
                }
                ToastUtil.showLengthToast(getApplicationContext(), "图片上传失败");
                isChange = false; // 用来判断是否执行成功

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String reString = responseInfo.result;
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                System.out.println("上传头像返回数据" + reString);
                try {
                    JSONObject jsonObject = new JSONObject(reString);
                    String status = jsonObject.getString("status");
                    if ("ok".equals(status)) {
                        // The JSON must hold a "data" object with "headId" and "headerpic". A
                        // missing key throws and is handled as a failed upload below.
                        isChange = true;
                        JSONObject json = jsonObject.getJSONObject("data");
                        // 创建该照片
                        Photo photo = new Photo();
                        photo.setId(json.getString("headId"));
                        photo.setUrl(json.getString("headerpic"));

                        // Stores the photo in the array before refreshing, because chagePhotoViews
                        // reads the slot back from photos.
                        photos[touxiangId - 1] = photo; // 添加到照片集合
                        chagePhotoViews(false); // 刷新

                    } else {
                        isChange = false;
                        Toast.makeText(getApplicationContext(), "上传头像失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    isChange = false;
                    Toast.makeText(getApplicationContext(), "上传失败，请稍候再试", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * 更改头像 x 的索引
     */
    private void makeImgToPhoto(int x) {
        // x and touxiangId both hold the tapped slot here, since showPop passes touxiangId. The
        // request uses photos[x - 1], which must be non-null, while the success callback swaps
        // using touxiangId.
        final Photo p = photos[x - 1];
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("headId", p.getId());
        System.out.println("headId" + p.getId());
        params.addBodyParameter("member_id", Constant.user.getId());
        System.out.println("member_id" + Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());
        dialog = DialogUtil.createLoadingDialog(context, "正在更新头像...");
        dialog.show();
        final String url = Constant.HTTPURL + "Member/updateHeaderPic";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String msg) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtil.showLengthToast(getApplicationContext(), msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String reString = responseInfo.result;
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                System.out.println("更新头像返回数据" + reString);
                try {
                    JSONObject jsonObject = new JSONObject(reString);
                    String status = jsonObject.getString("status");
                    if ("ok".equals(status)) {
                        // 更新集合
                        Photo p = photos[0]; // 主
                        // Swaps the chosen photo with the main one. For example, with slot 3: if
                        // photos[0] is A and photos[2] is B, then photos[0] becomes B and
                        // photos[2] becomes A. The main view then shows B and slot 3 shows A.
                        photos[0] = photos[touxiangId - 1];
                        photos[touxiangId - 1] = p;
                        chagePhotoViews(true); // 刷新界面
                        // If there was no main photo before, the tapped slot is now empty.
                        // reUpdataPhotos then clears it again and shows the placeholder.
                        if (p == null) {
                            reUpdataPhotos();
                        }
                        // Runs after the swap, so the global user's header URL is the new main
                        // photo's URL.
                        changeConstans();// 刷新全局用户的头像

                    } else {
                        Toast.makeText(getApplicationContext(), "更新头像失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "更新失败，请稍候再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 删除成功后清空当前头像位置并显示添加图片
     */
    private void reUpdataPhotos() {
        // Empties the array entry and puts the placeholder back in the tapped slot's view. That
        // placeholder is what the click listeners compare against to decide that a slot is empty.
        photos[touxiangId - 1] = null; // 将当前头像置为空
        // 将当前图片指定到空
        switch (touxiangId) {
            case 2:
                photo2_iv.setImageResource(R.drawable.img_edit_smaller);
                break;
            case 3:
                photo3_iv.setImageResource(R.drawable.img_edit_smaller);
                break;
            case 4:
                photo4_iv.setImageResource(R.drawable.img_edit_smaller);
                break;
            case 5:
                photo5_iv.setImageResource(R.drawable.img_edit_smaller);
                break;
            case 6:
                photo6_iv.setImageResource(R.drawable.img_edit_smaller);
                break;
        }
    }

    /**
     * 删除头像
     *
     * @param x
     */
    private void deletePhoto(int x) {
        // Needs a non-null photo in slot x, because its id is the headId sent to Member/delHead.
        Photo photo = photos[x - 1]; // 获取第x个头像
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("headId", photo.getId());
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());
        dialog = DialogUtil.createLoadingDialog(context, "正在删除头像...");
        dialog.show();
        final String url = Constant.HTTPURL + "Member/delHead";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String msg) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtil.showLengthToast(getApplicationContext(), "图片上传失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String reString = responseInfo.result;
                System.out.println("删除头像返回数据" + reString);
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    JSONObject jsonObject = new JSONObject(reString);
                    String status = jsonObject.getString("status");
                    // Only the exact status "ok" clears the slot. Any other reply leaves both the
                    // array and the view unchanged.
                    if ("ok".equals(status)) {
                        // 删除成功
                        // 更新界面
                        reUpdataPhotos();

                    } else {
                        Toast.makeText(getApplicationContext(), "头像删除失败", Toast.LENGTH_SHORT).show();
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
     * 更新本地常量值
     */
    private void changeConstans() {
        // photos[0] must be non-null here, since its URL becomes the global user's header picture.
        Constant.user.setHeaderpic(photos[0].getUrl()); // 头像

    }

    /**
     * 动态设置imageview的大小
     */
    @SuppressWarnings("deprecation")
    private void setImageView() {
        // Sizes the photo views from the screen width in pixels, using integer division. For
        // example, 1080 gives a 720-pixel main photo (1080/3*2) and 360-pixel side photos. 1000
        // gives 666 and 333, because dividing by 3 happens before multiplying by 2.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // 主头像
        ViewGroup.LayoutParams para = photo1_iv.getLayoutParams();
        para.height = screenWidth / 3 * 2;
        para.width = screenWidth / 3 * 2;
        photo1_iv.setLayoutParams(para);

        // 附属头像
        para = photo2_iv.getLayoutParams();
        para.height = screenWidth / 3;
        para.width = screenWidth / 3;
        photo2_iv.setLayoutParams(para);

        para = photo3_iv.getLayoutParams();
        para.height = screenWidth / 3;
        para.width = screenWidth / 3;
        photo3_iv.setLayoutParams(para);

        para = photo4_iv.getLayoutParams();
        para.height = screenWidth / 3;
        para.width = screenWidth / 3;
        photo4_iv.setLayoutParams(para);
        para = photo5_iv.getLayoutParams();
        para.height = screenWidth / 3;
        para.width = screenWidth / 3;
        photo5_iv.setLayoutParams(para);

        para = photo6_iv.getLayoutParams();
        para.height = screenWidth / 3;
        para.width = screenWidth / 3;
        photo6_iv.setLayoutParams(para);

    }
}
