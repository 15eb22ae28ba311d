/*
 * Shows the new-user gift screen from its layout only, with no views, listeners or data.
 */
package com.pelvibex.ukongm.ui;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.base.BaseActivity;

/**
 * 新人有禮
 */
public class NewActiveActivity extends BaseActivity{
    @Override
    protected int getLayout() {
        return R.layout.activity_new_active;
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
