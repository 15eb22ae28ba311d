package com.pelvibex.ukongm.ui;

import android.view.View;
import android.widget.ImageView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.base.BaseActivity;

/**
 * The second entry of the service page (ThreeFragment): a picture page, like 新人有礼 beside it,
 * with a way back.
 */
public class MiddleActivity extends BaseActivity {
    private ImageView back_iv;

    @Override
    protected int getLayout() {
        return R.layout.activity_middle;
    }

    @Override
    protected void findByid() {
        back_iv = (ImageView) findViewById(R.id.middle_back);
    }

    @Override
    protected void setListener() {
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void getData() {
    }
}
