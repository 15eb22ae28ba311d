package com.pelvibex.ukongm.myinterface;

import com.pelvibex.ukongm.bean.TucaoListBean;

/**
 * Hands a post's changed like state and counts from the post detail screen back to the list row
 * that opened it. Only the callback registered last is kept: it belongs to the row whose detail
 * screen was opened last.
 */
public class UpDataTucaoLike {

    private static UpDataTucaoLike instance;

    private UpDataCallBack callBack;

    public interface UpDataCallBack {
        void upData(TucaoListBean.ListBeanX listBeanX);
    }

    private UpDataTucaoLike() {
    }

    public static synchronized UpDataTucaoLike newInstance() {
        if (instance == null) {
            instance = new UpDataTucaoLike();
        }
        return instance;
    }

    public void addUpDataCallBack(UpDataCallBack callBack) {
        this.callBack = callBack;
    }

    public void UpData(TucaoListBean.ListBeanX listBeanX) {
        if (callBack != null && listBeanX != null) {
            callBack.upData(listBeanX);
        }
    }
}
