/*
 * Narrows BaseActivity's hooks. getLayout delegates to setLayout, findByid and setListener do
 * nothing, and getData calls getInfo and then initView, so a subclass fetches its data before
 * building its views.
 */
package com.pelvibex.ukongm.base;

/**
 * 活动基类
 */
public abstract class MyBaseActivity extends BaseActivity {

    //设置布局
    protected abstract int setLayout();

    //获取服务器端数据
    protected abstract void getInfo();

    //初始化控件
    protected abstract void initView();

    @Override
    protected void findByid() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int getLayout() {
        return setLayout();
    }

    @Override
    protected void getData() {
        getInfo();
        initView();
    }


}
