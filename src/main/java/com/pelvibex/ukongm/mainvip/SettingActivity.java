/*
 * Settings screen that shows the current user's avatar, nickname and mobile, and sends taps on its
 * rows to other screens or actions. These include friend lists, cache clearing, referral linking,
 * app sharing, the about page and logout. The activity subscribes to EventBus between onCreate and
 * onDestroy, and an event whose active value is 36 refreshes the header through updataUser. The
 * text from the referral dialog is posted by friend(). onActivityResult forwards results to
 * UMShareAPI so the share SDK receives them.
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

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pelvibex.ukongm.BaseActivity;
import com.pelvibex.ukongm.LoginActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.WebActivity;
import com.pelvibex.ukongm.bean.BaseEvenBus;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.utils.ActivityStack;
import com.pelvibex.ukongm.utils.DataCleanManager;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.GlideApp;
import com.pelvibex.ukongm.utils.LogUtil;
import com.pelvibex.ukongm.utils.MyHttpUtils;
import com.pelvibex.ukongm.utils.MyStringCallBack;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;
import com.pelvibex.ukongm.utils.ThirdShare;
import com.pelvibex.ukongm.utils.UserManage;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 设置页面
 *
 */
public class SettingActivity extends BaseActivity {
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_id)
    TextView tvId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration is paired with unregister in onDestroy; without that call, the default bus
        // would keep a reference to the destroyed activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initView() {
        // The older_part block of the layout is always hidden on this screen.
        findViewById(R.id.older_part).setVisibility(View.GONE);
        // Fills the header once at start; later refreshes come only through onMessageEvent.
        updataUser();
    }

    @OnClick({R.id.iv_back, R.id.ll_user, R.id.ll_account_safe, R.id.ll_follow_me, R.id.ll_ifollow, R.id.ll_block, R.id.ll_clear_cache, R.id.ll_invite_friend, R.id.ll_about_us, R.id.tv_out, R.id.ll_share_app})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_user:
                goActivity(UserEditeActivity.class, null);
                break;
            case R.id.ll_account_safe:
                goActivity(AccountSafeActivity.class, null);
                break;
            case R.id.ll_follow_me:
                // FriendActivity gets an int "type": 1 from the follow-me row, 2 from the i-follow
                // row and 3 from the block row.
                Bundle follow = new Bundle();
                follow.putInt("type", 1);
                goActivity(FriendActivity.class, follow);
                break;
            case R.id.ll_ifollow:
                Bundle ifollow = new Bundle();
                ifollow.putInt("type", 2);
                goActivity(FriendActivity.class, ifollow);
                break;
            case R.id.ll_block:
                Bundle block = new Bundle();
                block.putInt("type", 3);
                goActivity(FriendActivity.class, block);
                break;
            case R.id.ll_clear_cache:
                DialogUtil.showAlertDialog(mActivity, "", "清理缓存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button clears anything; any other button just closes
                        // the dialog.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Clears the app's databases, internal cache, external cache and
                                // files directory, in that order, using the application context.
                                DataCleanManager.cleanDatabases(getApplicationContext());
                                DataCleanManager.cleanInternalCache(getApplicationContext());
                                DataCleanManager.cleanExternalCache(getApplicationContext());
                                DataCleanManager.cleanFiles(getApplicationContext());
                                break;
                        }
                    }
                });
                break;
            case R.id.ll_invite_friend:
                DialogUtil.showEdite(mActivity, "关联推荐人的账户ID后,双方可以获得积分奖励，只能关联一次", "账户ID(一般为手机号)", new DialogUtil.OnClickListener() {
                    @Override
                    public void onClick(String result) {
                        // Whatever account ID the user typed is passed straight to friend(), which
                        // posts it as "code".
                        friend(result);
                    }
                });
                break;
            case R.id.ll_share_app:
                // Shares a fixed title, text and link through ThirdShare; the listener only logs
                // start, success, failure and cancel.
                ThirdShare.getInstance().shareUrl(mActivity, "悦享大家庭等你加入", "悦享正在募集会员，会员可以享受实体店更多优惠，大家快快加入吧", "http://www.app.example/app.html", new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        LogUtil.i("分享开始");
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        LogUtil.i("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        LogUtil.i("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        LogUtil.i("分享取消");
                    }
                });
                break;
            case R.id.ll_about_us:
                Bundle bundle = new Bundle();
                // WebActivity receives the page under "url" and the heading under "title".
                bundle.putString("url", MyHttpUtils.URL_ABUOT_US);
                bundle.putString("title", "关于我们");
                goActivity(WebActivity.class, bundle);
                break;
            case R.id.tv_out:
                // Every activity held by ActivityStack is finished before LoginActivity starts, so
                // the new login screen is not closed by that call.
                ActivityStack.getInstance().finishAllActivity();
                UserManage.getInstance().lognOut();
                // The saved "user" preference is overwritten with an empty string rather than
                // removed.
                SharedPrefsUtil.putValue(mActivity, "user", "");
                goActivity(LoginActivity.class, null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI, which the Umeng share flow needs to
        // deliver its callbacks to the listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //关联推荐人
    private void friend(String code) {
        dialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        MyHttpUtils.post("https://api.app.example/V3/share/friend", map, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                // A success code shows the server's message as a toast; any other code produces no
                // message here.
                if ("0".equals(response.getCode())){
                    showToast(response.getMes());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, so no event is delivered while the base class tears
        // the activity down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onMessageEvent(BaseEvenBus event) {
        LogUtil.i("接收到了onMessageEvent");
        // Only active value 36 is handled; every other event is logged and ignored.
        switch (event.getActive()) {
            case 36:
                updataUser();
                break;
        }
    }

    public void updataUser() {
        // Loads the avatar cropped to a circle, and shows the launcher icon if the load fails.
        GlideApp.with(mActivity)
                .load(mUser.getHeaderpic())
                .circleCrop()
                .error(R.mipmap.ic_launcher)
                .into(ivHead);
        // Reads from the current mUser, so a refresh shows whatever that object holds at that
        // moment.
        tvName.setText(mUser.getNickname());
        tvId.setText(mUser.getMobile());
    }
}
