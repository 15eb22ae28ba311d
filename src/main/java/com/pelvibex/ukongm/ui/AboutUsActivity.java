/*
 * Shows the about page with a back button; getData reads the installed version name from the
 * package manager and writes it after "版本".
 */
package com.pelvibex.ukongm.ui;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.base.BaseActivity;

/**
 * 关于我们: the app's about page, with the installed version.
 */
public class AboutUsActivity extends BaseActivity {
    private ImageView back_iv;
    private TextView version_tv;

    @Override
    protected int getLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void findByid() {
        back_iv = (ImageView) findViewById(R.id.aboutus_back);
        version_tv = (TextView) findViewById(R.id.aboutus_version);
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
        try {
            // Flags 0 ask only for the basic package info, which already includes versionName.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            version_tv.setText("版本 " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
