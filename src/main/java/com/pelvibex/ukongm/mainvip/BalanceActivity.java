/*
 * Displays the user's balance and returns it to the caller when the screen closes. The balance is
 * fetched again on every onResume, so it refreshes after coming back from recharge or detail
 * screens. The last parsed value is kept in balance, and finishWith puts it in the result intent
 * for both the back icon and the system back key.
 */
package com.pelvibex.ukongm.mainvip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvibex.ukongm.BaseActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.utils.MyHttpUtils;
import com.pelvibex.ukongm.utils.MyStringCallBack;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额界面
 */
public class BalanceActivity extends BaseActivity {

    @BindView(R.id.tv_num)
    TextView tvNum;
    /**
     * The u_balance string from the latest successful response; it stays null until one is parsed,
     * and then the result extra is null.
     */
    private String balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than initView picks up changes made on screens opened from
        // here.
        getUserBalanc();
    }

    @OnClick({R.id.iv_back, R.id.tv_detail, R.id.tv_recharge})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finishWith();
                break;

            case R.id.tv_detail:
                Bundle integral = new Bundle();
                // The detail screen is opened with type 2 in its bundle.
                integral.putInt("type", 2);
                goActivity(IntegralDetailActivity.class, integral);
                break;
            case R.id.tv_recharge:
                goActivity(RechargeActivity.class, null);

        }
    }

    private void getUserBalanc() {
        dialog.show();
        MyHttpUtils.post("https://server.example/integral/getUserBalance", new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                if ("0".equals(response.getCode())) {
                    try {
                        // data holds a JSON object string; a missing u_balance throws before
                        // balance is assigned, and the exception is only logged.
                        JSONObject jsonObject = new JSONObject(response.getData());
                        balance = jsonObject.getString("u_balance");
                        tvNum.setText(balance);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishWith();
    }

    public void finishWith() {
        Intent intent = new Intent();
        intent.putExtra("balance", balance);
        // Returns RESULT_OK with the current balance, even if it was never loaded.
        setResult(RESULT_OK, intent);
        finish();
    }
}
