/*
 * Edits a birthday starting from the "value" extra, with today's date in yyyy-MM-dd form passed to
 * getData as the default. It shows the age and star sign derived from that date and lets a date
 * popup replace it. Leaving through the back icon or the back key returns the current value to the
 * caller with RESULT_OK, whether or not it changed.
 */
package com.pelvibex.ukongm.mainvip;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvibex.ukongm.BaseActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.utils.DateFormatUtils;
import com.pelvibex.ukongm.wight.DataPopupWindow;

import java.util.Date;

/**
 * 用户生日编辑页面
 *
 */
public class UserBirthdayActivity extends BaseActivity {

    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_star)
    TextView tvStar;

    /**
     * Created once in initView and reused; its dismiss listener is the only place value changes
     * after startup.
     */
    DataPopupWindow popupWindow;
    String value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_birthday);
    }

    @Override
    protected void initView() {
        value = getData("value", DateFormatUtils.MakeToDate(new Date().getTime(),"yyyy-MM-dd"));
        showAge(value);

        popupWindow = new DataPopupWindow(mActivity);
        popupWindow.setOnDismissListener(new DataPopupWindow.OnDismissListener() {
            @Override
            public void onDismiss(String date) {
                // Stored so that myFinish returns the picked date and the next popup opens on it.
                value = date;
                showAge(date);
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.ll_age, R.id.ll_star2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
               myFinish();
                break;
            case R.id.ll_age:
                // Presets the picker to the current value, so reopening it starts from the last
                // choice.
                popupWindow.setDefData(value);
                popupWindow.showAtLocation(parent, Gravity.CENTER,0,0);
                break;
        }
    }

    private void showAge(String date){
        // Age and star sign are both derived from the same date string.
        tvAge.setText(DateFormatUtils.MakeDateToAge(date));
        tvStar.setText(DateFormatUtils.getStar(date));
    }

    @Override
    public void onBackPressed() {
        // The back key goes through myFinish so the caller still receives the value.
        myFinish();
    }

    private void myFinish(){
        Intent intent = new Intent();
        intent.putExtra("value", value);
        setResult(RESULT_OK,intent);
        finish();
    }
}
