/*
 * Splash screen that checks the stored login after a short delay and routes on the result:
 * MainActivity on success, LoginActivity on failure. Either way it finishes itself, so back does
 * not return here.
 */
package com.pelvibex.ukongm;

import android.os.Bundle;
import android.os.Handler;

import com.pelvibex.ukongm.utils.LoginUtil;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;

public class StartActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
    }

    @Override
    protected void initView() {
        // The progress dialog shown before the check is dismissed in both outcomes before moving
        // on.
        LoginUtil.getInstance(mActivity).setLoginListener(new LoginUtil.LoginListener() {
            @Override
            public void loginOnSuccess() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                goActivity(MainActivity.class, null);
                finish();
            }

            @Override
            public void loginOnFailure() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A failed stored login blanks the saved user with a single space before the login
                // screen opens.
                SharedPrefsUtil.putValue(getApplicationContext(), "user", " ");
                goActivity(LoginActivity.class, null);
                finish();
            }
        });
        // The stored login is checked after 1000 ms. The listener above is set first, so the
        // result always has a receiver. Nothing is checked once back has finished the screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // The dialog is shown only when the check really runs.
                dialog.show();
                LoginUtil.getInstance(mActivity).checkLogin();
            }
        }, 1000);
    }

}
