/*
 * Shows the user's VIP level badge and an experience progress bar. initView reads the level and
 * experience passed in, sets the badge, then posts a request for the table of level thresholds. On
 * a successful reply, the callback computes the text for the experience still needed and sizes the
 * progress bar against the top-level threshold. Both fields are stored before the request because
 * the asynchronous callback reads them.
 */
package com.pelvibex.ukongm.mainvip;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
 * vip 等级
 */
public class LevelActivity extends BaseActivity {
    @BindView(R.id.iv_lv_current)
    ImageView ivLvCurrent;
    @BindView(R.id.tv_difference)
    TextView tvDifference;
    @BindView(R.id.iv_press)
    ImageView ivPress;
    @BindView(R.id.iv_press_bg)
    ImageView ivPressBg;
    @BindView(R.id.tv_text)
    TextView tvText;

    private int level;
    private String experience;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
    }

    @Override
    protected void initView() {
        level = getData("level", 1);
        // Only levels 1 to 5 have a badge; any other value leaves the layout's default image in
        // place.
        switch (level) {
            case 1:
                ivLvCurrent.setImageResource(R.mipmap.ic_level1);
                break;
            case 2:
                ivLvCurrent.setImageResource(R.mipmap.ic_level2);
                break;
            case 3:
                ivLvCurrent.setImageResource(R.mipmap.ic_level3);
                break;
            case 4:
                ivLvCurrent.setImageResource(R.mipmap.ic_level4);
                break;
            case 5:
                ivLvCurrent.setImageResource(R.mipmap.ic_level5);
                break;
        }
        // Kept as a string and parsed in the callback, where it must hold an integer for
        // Integer.valueOf.
        experience = getData("experience", "0");
        getLevelArr();
    }



    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


    private void getLevelArr() {
        // The dialog is dismissed on both the error path and the response path.
        dialog.show();
        MyHttpUtils.post("https://chat.app.example/V3/Integral/getLevelArr", new MyStringCallBack(mActivity) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                // Any code other than "0" leaves the text and the bar unchanged.
                if ("0".equals(response.getCode())) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData());
                        JSONObject level_list = jsonObject.getJSONObject("level_list");
                        int experience_int = Integer.valueOf(experience);
                        int experience_int_current = level_list.getInt(level + "");
                        // The threshold under key "5" is treated as the top level and as the full
                        // length of the bar.
                        int experience_int_next = level_list.getInt("5");
                        String text;
                        if (experience_int >= experience_int_next) {
                            text = "您已是顶级VIP";
                        } else {
                            // The experience needed is the next level's threshold minus the
                            // current experience, falling back to the top threshold when no next
                            // key exists; for example, level 2 with experience 300 and a threshold
                            // of 500 under "3" gives 200.
                            int num = level_list.optInt((level + 1) + "", experience_int_next) - experience_int;
                            text = "距下一等级还需" + num + "经验值";
                        }
                        tvDifference.setText(text);
                        // For example, 300 out of a top threshold of 2000 gives 0.15, so the bar
                        // is 15% of the background width.
                        float s = Float.valueOf(experience) / experience_int_next;//当前经验值占多少
                        float width = ivPressBg.getWidth() * s;
                        // Caps the bar at the full background width when experience exceeds the
                        // top threshold.
                        if (width>ivPressBg.getWidth()){
                            width = ivPressBg.getWidth();
                        }
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) width, ivPressBg.getHeight());
                        ivPress.setLayoutParams(layoutParams);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

    }

}
