/*
 * Edits the member's signature. Typing is capped at 30 characters. The current signature is
 * fetched once when the screen loads and stored in original. Save returns the trimmed text as the
 * "qianming" extra. Back, whether the icon or the system key, returns original, which stays null
 * until the fetch succeeds, so no result is set before then.
 */
package com.pelvibex.ukongm.ui;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个性签名: edits the member's signature (loaded from Member/myInfo) and hands it back to the
 * profile editor as "qianming"; the editor saves it with the rest of the profile. Leaving without
 * saving hands back the signature it started with, or nothing while that has not loaded, so the
 * editor keeps its own.
 */
public class QianmingActivity extends BaseActivity {
    /**
     * The limit applies to typed and pasted text alike.
     */
    private static final int MAX_LENGTH = 30;

    private ImageView back_iv;
    private TextView save_tv;
    private EditText qianming_et;
    private String original;

    @Override
    protected int getLayout() {
        return R.layout.activity_qianming;
    }

    @Override
    protected void findByid() {
        back_iv = (ImageView) findViewById(R.id.qianming_back);
        save_tv = (TextView) findViewById(R.id.qianming_save);
        qianming_et = (EditText) findViewById(R.id.qianming_edit);
        // setFilters replaces any filters the layout set on this field.
        qianming_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
    }

    @Override
    protected void setListener() {
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the signature has loaded, original is null and goBack sets no result.
                goBack(original);
            }
        });
        save_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty, trimmed text is still non-null, so saving an emptied field returns ""
                // with RESULT_OK.
                goBack(qianming_et.getText().toString().trim());
            }
        });
    }

    @Override
    protected void getData() {
        RequestParams params = new RequestParams();
        // Needs a logged-in Constant.user, because its id and token are read here.
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Constant.HTTPURL + "Member/myInfo", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtil.showShortToast(getApplicationContext(), "网络获取失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        try {
                            JSONObject object = new JSONObject(info.result);
                            // Any status other than "ok" leaves original null, so backing out
                            // returns nothing.
                            if (!"ok".equals(object.getString("status"))) {
                                return;
                            }
                            // optString yields "" when the key is missing; the key is spelled the
                            // way the response uses it.
                            String sign = object.getJSONObject("data").optString("signnature");
                            // The server sends "(null)" for a member without a signature.
                            if ("(null)".equals(sign)) {
                                sign = "";
                            }
                            original = sign;
                            // Text typed before the answer came is kept.
                            if (qianming_et.getText().length() == 0) {
                                qianming_et.setText(sign);
                                // Puts the cursor after the loaded text.
                                qianming_et.setSelection(qianming_et.getText().length());
                            }
                        } catch (JSONException e) {
                            // A malformed response leaves original null, the same as a failed
                            // request.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Back behaves like the back icon: it discards edits and returns the loaded signature.
     */
    @Override
    public void onBackPressed() {
        goBack(original);
    }

    /**
     * Without a result, the caller receives RESULT_CANCELED and keeps its own value.
     */
    private void goBack(String qianming) {
        if (qianming != null) {
            Intent intent = new Intent();
            intent.putExtra("qianming", qianming);
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
