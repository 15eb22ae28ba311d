/*
 * Shows the logged-in user's card: nickname, city, a gender icon, the avatar and a QR code
 * generated on the device. The QR code is built only after Glide has loaded the avatar, because
 * the avatar bitmap is drawn into it. Its payload is the user's id, token, nickname, sex, a type
 * of "1" and the current time, serialized to JSON.
 */
package com.pelvibex.ukongm.mainvip;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelvibex.ukongm.BaseActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.UserQRBean;
import com.pelvibex.ukongm.utils.BitmapUtil;
import com.pelvibex.ukongm.utils.DataFactory;
import com.pelvibex.ukongm.utils.GlideApp;
import com.pelvibex.ukongm.utils.QRCodeUtil;
import com.pelvibex.ukongm.utils.StatusBarCompat;

import java.util.Date;

public class QrCodeActivity extends BaseActivity {


    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.iv_gender)
    ImageView ivGender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        // Makes the status bar translucent once the layout has been set.
        StatusBarCompat.translucentStatus(mActivity);
    }

    @Override
    protected void initView() {
        // Posting to ivQrcode runs the load later on the UI thread, once the view is attached.
        ivQrcode.post(new Runnable() {
            @Override
            public void run() {
                GlideApp.with((Activity) mActivity)
                        .load(mUser.getHeaderpic())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false lets Glide handle the failure as usual; no QR
                                // code is generated when the avatar cannot load.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                UserQRBean userQRBean = new UserQRBean();
                                userQRBean.setMember_id(mUser.getMemberId());
                                userQRBean.setToken(mUser.getToken());
                                // Whole seconds since the epoch; for example, 1234567 ms becomes
                                // "1234".
                                userQRBean.setTime(String.valueOf(new Date().getTime() / 1000));
                                userQRBean.setNickname(mUser.getNickname());
                                userQRBean.setMember_id(mUser.getMemberId());
                                userQRBean.setType(String.valueOf(1));
                                userQRBean.setSex(mUser.getSex());
                                QRCodeUtil.setQrToImage(mActivity, ivQrcode, DataFactory.beanTojson(userQRBean), BitmapUtil.drawable2Bitmap(resource));
                                // Returning false lets Glide still place the avatar into ivHead
                                // after the QR code is drawn.
                                return false;
                            }
                        }).into(ivHead);

            }
        });

        tvName.setText(mUser.getNickname());
        tvCity.setText(mUser.getCityName());
        // Only "1" selects ic_man; every other sex value shows ic_wumen.
        if (mUser.getSex().equals("1")) {
            ivGender.setImageResource(R.mipmap.ic_man);
        } else {
            ivGender.setImageResource(R.mipmap.ic_wumen);
        }


    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
