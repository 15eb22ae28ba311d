/*
 * Common base for the app's activities. onCreate locks portrait orientation, registers the
 * activity in ActivityStack, builds a loading dialog and caches the current User and inflater.
 * setContentView then binds views with ButterKnife, tints the status bar and calls the subclass's
 * initView. Subclasses must call setContentView after super.onCreate, because it relies on
 * mInflater and mActivity set there. A subclass that sets isAbstract before super.setContentView
 * makes the initView call itself, as ListActivity does. The other methods wrap intent navigation,
 * extras lookup with defaults, toasts and dismissing the loading dialog.
 */
package com.pelvibex.ukongm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.utils.ActivityStack;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.StatusBarCompat;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.pelvibex.ukongm.utils.UserManage;

public abstract class BaseActivity extends AppCompatActivity  {
    protected Activity mActivity;
    protected LayoutInflater mInflater;
    protected View parent;
    protected User mUser;//简单使用一个全局User
    /**
     * When true, setContentView skips initView, so an intermediate subclass can call it later,
     * after its own setup.
     */
    protected boolean isAbstract = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Registering here lets goActivity call finishAllActivity on the tracked activities when
        // it navigates to MainActivity.
        ActivityStack.getInstance().addActivity(this);
        mActivity=this;
        // The dialog is only created here, not shown; subclasses call show and dismissDialog hides
        // it.
        dialog = DialogUtil.createLoadingDialog(mActivity);
        mUser= UserManage.getInstance().getUser();
        mInflater=getLayoutInflater();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Inflates the same layout a second time with no parent, so parent is a separate view tree
        // from the one on screen.
        parent=mInflater.inflate(layoutResID,null);
        // Must follow super.setContentView so the bound fields resolve against the displayed
        // views, and must precede initView, which uses them.
        ButterKnife.bind(mActivity);
        StatusBarCompat.setStatuColor(mActivity);
        StatusBarCompat.deepColor(mActivity);
        if (!isAbstract) {
            initView();
        }
    }

    /**
     * @param cla 跳转Activity
     * @param bundle 所携带的数据
     * */
    public void goActivity(Class cla, Bundle bundle){
        try {
            Intent intent;
            intent = new Intent(this, cla);
            if (cla.equals(MainActivity.class)) {
                // The tracked activities, this one included, are finished before the intent is
                // started.
                ActivityStack.getInstance().finishAllActivity();
            }
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * @param cla 跳转Activity
     * @param bundle 所携带的数据
     * @param requestCode 回传用
     * */
    public void goActivityForResult(Class cla, Bundle bundle, int requestCode){
        Intent intent = new Intent(this, cla);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent,requestCode);
    }

    /**获取Actitiity传递过来的值
     * @param data 传递的bundle
     * @param key bundle值对应的key
     * @param def data或key的值为null,则返回def
     * */
    public <T> T getData(Bundle data,String key,T def){
        T result=def;
        if (data != null) {
            // A missing key or a stored null returns def. Otherwise the value is cast without a
            // check, so a stored String read with an Integer default fails with ClassCastException
            // where the caller uses the result.
            Object o = data.get(key);
            if (o != null) {
                result=(T) o;
            }
        }
        return result;
    }
    /**获取Actitiity传递过来的值
     * @param key bundle值对应的key
     * @param def data或key的值为null,则返回def
     * */
    public <T> T getData(String key,T def){
       return getData(getIntent().getExtras(),key,def);
    }
    /**获取Actitiity传递过来的值
     * @param key bundle值对应的key
     * */
    public Object getData(String key){
        // Has no default: it returns null for a missing key.
        return getIntent().getExtras().get(key);
    }
    /**初始化视图*/
    protected abstract void initView();

    /**===============Activity提供的一些常用的方法===============*/
    /**显示Toast，内容为string*/
    public final void showToast(@NonNull String msg){
        ToastUtil.showShortToast(mActivity, msg);
    }
    /**显示Toast，内容为string资源id*/
    public final void showToast(@StringRes int resId){
        ToastUtil.showShortToast(mActivity, resId);
    }

    //loading对话框
    protected Dialog dialog;

    @Override
    public void onBackPressed() {
        // Finishes directly instead of running the superclass back handling.
        this.finish();
    }

    /**停止loading图*/
    protected void dismissDialog(){
        // The null check and isShowing check make repeated calls harmless.
        if (dialog!=null&&dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
