/*
 * Loads the member's profile from the server into a UserDetailBean, shows it, and lets the user
 * change single fields through sub-screens or a gender dialog. Each change is written into both
 * the bean and its TextView, so the bean holds the pending edits until save. Saving sends the
 * bean's fields in one request and, when a cropped avatar exists, uploads it in a separate request
 * started just before. initView starts the fetch; until it succeeds, userDetailBean stays null and
 * edits, gender picks and saves are ignored.
 */
package com.pelvibex.ukongm.mainvip;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.SelecPicActivity;
import com.pelvibex.ukongm.bean.BaseEvenBus;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.bean.UserDetailBean;
import com.pelvibex.ukongm.utils.BitmapUtil;
import com.pelvibex.ukongm.utils.DataFactory;
import com.pelvibex.ukongm.utils.DateFormatUtils;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.GlideApp;
import com.pelvibex.ukongm.utils.MyHttpUtils;
import com.pelvibex.ukongm.utils.MyStringCallBack;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.utils.UserManage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vip用户资料编辑
 */
public class UserEditeActivity extends SelecPicActivity {


    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_user_id)
    TextView tvUserId;
    @BindView(R.id.tv_user_nickname)
    TextView tvUserNickname;
    @BindView(R.id.tv_user_gender)
    TextView tvUserGender;
    @BindView(R.id.tv_user_birthday)
    TextView tvUserBirthday;
    @BindView(R.id.tv_user_city)
    TextView tvUserCity;
    @BindView(R.id.tv_user_job)
    TextView tvUserJob;
    @BindView(R.id.tv_user_mark)
    TextView tvUserMark;
    /**
     * Null until myInfo gets a success response; onActivityResult, the gender dialog and saveData
     * all do nothing while it is null.
     */
    private UserDetailBean userDetailBean;

    /**
     * Set only by the crop callback; a save uploads it only when it is non-null and non-empty.
     */
    private File picFile;
    /**
     * Request codes for the sub-screens, matched again in onActivityResult, so they must stay
     * distinct.
     */
    private final int USER_NOCK_NAME = 17;
    private final int USER_MARK = 18;
    private final int USER_BIRTHDAY = 19;
    private final int USER_CITY = 20;
    private final int USER_JOB = 21;


    @Override
    protected void onGetPicSuccess(File mCropFile) {
        // The circle-cropped preview shows at once, but the file is uploaded only when the user
        // taps save.
        GlideApp.with(mActivity).load(mCropFile).circleCrop().into(ivHead);
        picFile = mCropFile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_edite);
    }

    @Override
    protected void initView() {
        myInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are dropped when the sub-screen was cancelled, returned no intent, or arrived
        // before the profile loaded.
        if (resultCode == RESULT_OK && data != null && userDetailBean != null) {
            // Every sub-screen returns display text in "value"; the city and job lists also return
            // an id in "value_id".
            String value = data.getStringExtra("value");
            String value_id = data.getStringExtra("value_id");

            switch (requestCode) {
                case USER_NOCK_NAME:
                    tvUserNickname.setText(value);
                    userDetailBean.setNickname(value);
                    break;
                case USER_MARK:
                    tvUserMark.setText(value);
                    userDetailBean.setSignnature(value);
                    break;
                case USER_BIRTHDAY:
                    tvUserBirthday.setText(value);
                    // Stored as birthday_name because saveData sends that field, so the server
                    // gets the returned text rather than the original seconds.
                    userDetailBean.setBirthday_name(value);
                    break;
                case USER_CITY:
                    tvUserCity.setText(value);
                    // City and job keep both the id, which saveData sends, and the name, which is
                    // shown.
                    userDetailBean.setCity(value_id);
                    userDetailBean.setCityName(value);
                    break;
                case USER_JOB:
                    tvUserJob.setText(value);
                    userDetailBean.setUserJobsName(value);
                    userDetailBean.setUserjobs(value_id);
                    break;
            }
        }
    }

    /**
     * One handler for back, save and each profile row; gender uses an inline dialog, the other
     * rows open screens.
     */
    @OnClick({2131689664, 2131689810, 2131689811, 2131689813, 2131689815, 2131689816, 2131689818, 2131689820,
            2131689822, 2131689824, 2131689767})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // 返回
            case R.id.iv_back:
                finish();
                break;
            // 保存
            case R.id.tv_save:
                // The avatar upload and the profile save run as two requests started back to back;
                // neither waits for the other's result.
                if (picFile != null && picFile.length() > 0) {
                    upHeaderPic(picFile);
                }
                saveData();
                break;
            // 头像
            case R.id.ll_user_head:
                showSelecDialog();
                break;
            // 昵称
            case R.id.ll_user_nickname:
                // EditeActivity serves both nickname and signature; the title tells them apart and
                // the current text is passed in for editing.
                Bundle namebundle = new Bundle();
                namebundle.putString("value", tvUserNickname.getText().toString());
                namebundle.putString("title", getResources().getString(R.string.user_nickname));
                goActivityForResult(EditeActivity.class, namebundle, USER_NOCK_NAME);
                break;
            // 邀请
            case R.id.ll_user_qrcode:
                goActivity(QrCodeActivity.class, null);
                break;
            // 性别
            case R.id.ll_user_gender:
                // Index 0 maps to sex code "1" and index 1 to "2"; the code is what gets saved,
                // the name is what is shown.
                DialogUtil.showListDialogBuilder(mActivity, new String[]{"男", "女"}, "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (userDetailBean == null) {
                            return;
                        }
                        switch (which) {
                            case 0:
                                userDetailBean.setSex("1");
                                userDetailBean.setSexName("男");
                                tvUserGender.setText("男");
                                break;
                            case 1:
                                userDetailBean.setSex("2");
                                userDetailBean.setSexName("女");
                                tvUserGender.setText("女");
                                break;
                        }
                    }
                });
                break;
            // 生日
            case R.id.ll_user_birthday:
                Bundle birthdaybundle = new Bundle();
                birthdaybundle.putString("value", tvUserBirthday.getText().toString());
                goActivityForResult(UserBirthdayActivity.class, birthdaybundle, USER_BIRTHDAY);
                break;
            // 地址
            case R.id.ll_user_city:
                // No bundle is passed; the list screen replies with a name and an id.
                goActivityForResult(CityListActivity.class, null, USER_CITY);
                break;
            // 行业
            case R.id.ll_user_job:
                goActivityForResult(JobListActivity.class, null, USER_JOB);
                break;
            // 个性签名
            case R.id.ll_user_mark:
                Bundle markbundle = new Bundle();
                markbundle.putString("value", tvUserMark.getText().toString());
                markbundle.putString("title", getResources().getString(R.string.user_mark));
                goActivityForResult(EditeActivity.class, markbundle, USER_MARK);
                break;
        }
    }

    // 获取用户信息
    private void myInfo() {
        // The shared progress dialog is dismissed in both callbacks, so it closes whether the
        // request fails or succeeds.
        dialog.show();
        MyHttpUtils.post("https://chat.service.example/Member/myInfo", new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                // Only code "0" counts as success; on any other code the bean keeps its previous
                // value and the screen is not filled.
                if ("0".equals(response.getCode())) {
                    userDetailBean = DataFactory.jsonToBean(response.getData(), UserDetailBean.class);
                    updataUi(userDetailBean);
                }
            }
        });
    }

    // 更新用户信息
    private void updataUi(UserDetailBean userDetailBean) {
        // The avatar and the ID row come from mUser, not from the fetched bean; the ID row shows
        // the mobile number.
        if (userDetailBean != null) {
            // 头像
            GlideApp.with(mActivity).load(mUser.getHeaderpic()).circleCrop().into(ivHead);
            // 用户ID
            tvUserId.setText(mUser.getMobile());
            // 昵称
            tvUserNickname.setText(userDetailBean.getNickname());
            // 性别
            tvUserGender.setText(userDetailBean.getSexName());
            // 生日
            String birthday = DateFormatUtils.MakeToDate(Long.valueOf(userDetailBean.getBirthday()) * 1000L, "yyyy-MM-dd");
            // The server birthday is in seconds and is multiplied by 1000 for milliseconds, e.g.
            // 946684800 becomes 946684800000 before the yyyy-MM-dd formatting. Writing the result
            // back means a save sends a formatted date even if the birthday was never edited.
            userDetailBean.setBirthday_name(birthday);
            tvUserBirthday.setText(birthday);
            // 地址
            tvUserCity.setText(userDetailBean.getCityName());
            // 行业
            tvUserJob.setText(userDetailBean.getUserJobsName());
            // 个性签名
            tvUserMark.setText(userDetailBean.getSignnature());
        }
    }

    /**
     * 上传头像
     *
     * @param file
     */
    private void upHeaderPic(File file) {
        // The compressed file returned here replaces the cropped one for the upload.
        file = BitmapUtil.compressBmpFile(file);
        dialog.show();
        Map map = new HashMap<>();
        // The file travels under the "headerpic" key.
        map.put("headerpic", file);
        MyHttpUtils.post("https://chat.service.example/V3/Member/upHeaderPic", map, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                if ("0".equals(response.getCode())) {
                    try {
                        // The data field is parsed as JSON whose "headerpic" holds the new avatar;
                        // it is stored in mUser, persisted through UserManage, and event 36 is
                        // posted. A malformed response is only printed, leaving mUser unchanged.
                        JSONObject jsonObject = new JSONObject(response.getData());
                        mUser.setHeaderpic(jsonObject.getString("headerpic"));
                        UserManage.getInstance().saveUser(mActivity, mUser);
                        // 更新界面头像
                        EventBus.getDefault().post(new BaseEvenBus(36));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 保存用户信息
     */
    private void saveData() {
        // Nothing is sent before the profile has loaded.
        if (userDetailBean == null) {
            return;
        }
        dialog.show();
        Map map = new HashMap();
        map.put("nickname", userDetailBean.getNickname());
        map.put("sex", userDetailBean.getSex());
        map.put("birthday", userDetailBean.getBirthday_name());
        map.put("city", userDetailBean.getCity());
        // An empty job id is sent as an empty string; the other fields are sent as the bean holds
        // them.
        map.put("userJobs", StrUtil.isEmpty(userDetailBean.getUserjobs()) ? "" : userDetailBean.getUserjobs());
        map.put("signNature", userDetailBean.getSignnature());
        // userStyle is always sent empty.
        map.put("userStyle", "");
        MyHttpUtils.post("https://chat.service.example/Member/changeMyInfo", map, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();

                if ("0".equals(response.getCode())) {
                    // Only nickname and sex are copied into the in-memory mUser before the same
                    // event as the avatar upload is posted.
                    mUser.setNickname( userDetailBean.getNickname());
                    mUser.setSex(userDetailBean.getSex());
                    EventBus.getDefault().post(new BaseEvenBus(36));
                }
            }

        });
    }
}
