/*
 * Shows the activity_my_news layout; its view, listener and data hooks are all empty, so nothing
 * is bound or loaded.
 */
package com.pelvibex.ukongm.ui;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.base.BaseActivity;

/**
 * Describe : 我的消息
 */

public class MyNewsActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_my_news;
    }

    @Override
    protected void findByid() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getData() {

    }
}
