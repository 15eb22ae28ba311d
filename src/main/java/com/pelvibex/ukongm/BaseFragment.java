/*
 * Common base for fragments. onCreate saves the arguments, and onAttach caches the activity,
 * context and inflater. onCreateView inflates the layout from setContentViewId, binds ButterKnife,
 * builds a loading dialog, caches the User and marks isPrepared. onAttach runs before
 * onCreateView, so mActivity is set when the dialog is built. setUserVisibleHint calls onVisible
 * only while the view is prepared, and calls onInvisible otherwise. Setting isAbstract lets a
 * subclass such as ListFragment defer initViews and onVisible until its own setup is done.
 */
package com.pelvibex.ukongm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.LogUtil;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.pelvibex.ukongm.utils.UserManage;

public abstract class BaseFragment extends Fragment {
    //======一些常用的变量声明======
    public View paerntView;
    //储存从Activity传过来的参数
    public Bundle bundle;
    //显示对话框
    public Dialog dialog;
    protected Activity mActivity;
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected User mUser;//简单使用一个全局User

    /** Fragment是否已经对用户可见，即Fragment的UI对用户可见 */
    protected boolean isVisible;
    /** 标志位，标志已经初始化完成。*/
    protected boolean isPrepared;
    protected boolean isAbstract=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, bundle stays null and getData returns the caller's defaults.
            bundle=getArguments();
        }
    }

    /**获取Actitiity传递过来的值*/
    public <T> T getData(String key,T def){
        Object o;
        T r=def;
        // The assignment inside the condition does the lookup once. A missing or null value keeps
        // def.
        if (bundle!=null&&(o=bundle.get(key))!=null) {
            r=(T) o;
        }
        return r;
    }
    /**生成Fragment的View*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialog = DialogUtil.createLoadingDialog(mActivity);
        paerntView=inflater.inflate(setContentViewId(), container, false);
        ButterKnife.bind(this, paerntView);
        mUser=UserManage.getInstance().getUser();
        // Must be set before initViews and onVisible, and before a later setUserVisibleHint(true)
        // can reach onVisible.
        isPrepared=true;
        if (!isAbstract) {
            initViews();
            // In the non-abstract path onVisible is called here even when the user-visible hint is
            // false.
            onVisible();
        }
        return paerntView;
    }
    /**设置生成Fragment的的View*/
    protected abstract int setContentViewId();
    /**初始化Fragment的View，监听等创建后的一系列变化*/
    protected abstract void initViews();
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity=getActivity();
        mContext=context;
        mInflater =LayoutInflater.from(mActivity);
    }
    /**监听Fragment显示与隐藏*/
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.i("isVisibleToUser="+isVisibleToUser+",isPrepared="+isPrepared);
        // Example: if the hint becomes true before onCreateView, isPrepared is still false, so
        // onInvisible runs. The visible callback then comes from onCreateView instead.
        if (getUserVisibleHint()&&isPrepared) {
            isVisible=true;
            onVisible();
        }else{
            isVisible=false;
            onInvisible();
        }
    }

    /**
     * 当Fragment对用户可见时调用
     */
    protected void onVisible(){}

    /**
     * 当Fragment对用户不可见时调用
     */
    protected void onInvisible(){}

    /**===============Fragment提供的一些常用的方法===============*/
    /**跳转Activity方法*/
    public void goActivity(Class cla, Bundle bundle){
        Intent intent = new Intent(getActivity(), cla);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
    /**跳转Activity方法，并要求返回 Activity*/
    public void goActivityForResult(Class cla, Bundle bundle, int requestCode){
        Intent intent = new Intent(getActivity(), cla);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent,requestCode);
    }
    /**显示Toast，内容为string*/
    public final void showToast(@NonNull String msg){
        ToastUtil.showShortToast(mActivity, msg);
    }
    /**显示Toast，内容为string资源id*/
    public final void showToast(@StringRes int resId){
        ToastUtil.showShortToast(mActivity, resId);
    }
    /**停止loading图*/
    protected void dismissDialog(){
        if (dialog!=null&&dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
