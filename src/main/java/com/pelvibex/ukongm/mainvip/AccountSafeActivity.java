/*
 * Shows whether the member's WeChat account is bound, lets the user bind one through third-party
 * authorization, and opens the pay-password screen. getMemberWxInfo fetches the bind state into
 * the bindWx field and the status label, and the bind click reads that field, so it refetches
 * instead when no state has arrived yet. After authorization, onComplete builds a form map and
 * bindWx posts it; a success response calls getMemberWxInfo again so the field and label follow
 * the new binding. Each request shows the shared progress dialog, and both callbacks of each
 * request dismiss it.
 */
package com.pelvibex.ukongm.mainvip;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pelvibex.ukongm.BaseActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.BindWx;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.utils.DataFactory;
import com.pelvibex.ukongm.utils.LoginUtil;
import com.pelvibex.ukongm.utils.MyHttpUtils;
import com.pelvibex.ukongm.utils.MyStringCallBack;
import com.pelvibex.ukongm.utils.StrUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 账户安全界面
 */
public class AccountSafeActivity extends BaseActivity {

    /**
     * Holds 未绑定 or 已绑定, set only when getMemberWxInfo gets code "0".
     */
    @BindView(R.id.tv_statu)
    TextView tvStatu;
    /**
     * Last bind state from the server; stays null until a getMemberWxInfo response with code "0"
     * is parsed.
     */
    private BindWx bindWx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
    }

    @Override
    protected void initView() {
        // Fetches the bind state when the view is set up, so the label is filled before any click.
        getMemberWxInfo();
    }

    @OnClick({R.id.iv_back, R.id.ll_bind_wx, R.id.ll_pay_pwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.ll_bind_wx:
                // With no state yet (first request failed or still pending), the click only
                // refetches and the user has to tap again to bind.
                if (bindWx == null) {
                    getMemberWxInfo();
                    break;
                }
                // have_bind 0 means not bound; any other value counts as bound and only shows a
                // toast.
                if (bindWx.getHave_bind() == 0) {
                    LoginUtil.getInstance(mActivity).getThridInfo(SHARE_MEDIA.WEIXIN, mActivity, new UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> thirdMap) {
                            // A null result sends nothing; onStart, onError and onCancel are
                            // empty, so a failed or cancelled authorization leaves the screen
                            // unchanged.
                            if (thirdMap != null) {
                                Map map = new HashMap<>();
                                // The server field unionid is filled from the uid key of the
                                // authorization result, and token from accessToken.
                                map.put("unionid", thirdMap.get("uid"));
                                map.put("name", thirdMap.get("name"));
                                map.put("token", thirdMap.get("accessToken"));
                                map.put("iconurl", thirdMap.get("iconurl"));
                                String expiration = thirdMap.get("expiration");
                                // millisecond timestamps are converted to seconds
                                if (!StrUtil.isEmpty(expiration) && expiration.length() == 13) {
                                    // For example "1234567890123" becomes "1234567890"; values of
                                    // other lengths, and empty or null values, are sent unchanged.
                                    long time = Long.valueOf(expiration) / 1000;
                                    expiration = time + "";
                                }
                                map.put("fresh_time", expiration);

                                String sexValue;
                                // 男 maps to "1", 女 to "2", and any other or missing gender to "0".
                                if ("男".equals(thirdMap.get("gender")))
                                    sexValue = "1";
                                else if ("女".equals(thirdMap.get("gender")))
                                    sexValue = "2";
                                else
                                    sexValue = "0";
                                map.put("sex", sexValue);

                                bindWx(map);
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media, int action) {

                        }
                    });
                } else {
                    showToast("您已绑定微信");
                }
                break;

            case R.id.ll_pay_pwd:
                // Opens ResetPwdActivity with no extras; as the last case it needs no break.
                goActivity(ResetPwdActivity.class, null);
        }
    }

    private void getMemberWxInfo() {
        dialog.show();
        MyHttpUtils.post("https://server.example/V3/Member/getMemberWxInfo", new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                // Only code "0" updates state; other codes leave bindWx and the label as they
                // were.
                if ("0".equals(response.getCode())) {
                    bindWx = DataFactory.jsonToBean(response.getData(), BindWx.class);
                    if (bindWx.getHave_bind() == 0) {
                        tvStatu.setText("未绑定");
                    } else {
                        tvStatu.setText("已绑定");
                    }
                }
            }
        });
    }

    /**
     * Posts the authorization fields built in onComplete as the request body.
     */
    private void bindWx(Map map) {
        dialog.show();
        MyHttpUtils.post("https://server.example/V3/Member/bindWx", map, new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                // On success a toast shows the server message, and the status label and bindWx are
                // reloaded.
                if("0".equals(response.getCode())){
                    showToast(response.getMes());
                    getMemberWxInfo();
                }
            }
        });
    }
}
