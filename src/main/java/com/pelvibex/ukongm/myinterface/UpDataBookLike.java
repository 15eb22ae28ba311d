package com.pelvibex.ukongm.myinterface;

import com.pelvibex.ukongm.bean.BookDetailBean;

/**
 * Hands a book's changed like state and counts from the book detail screen back to the list row
 * that opened it. Only the callback registered last is kept: it belongs to the row whose detail
 * screen was opened last.
 */
public class UpDataBookLike {

    private static UpDataBookLike instance;

    private UpDataCallBack callBack;

    public interface UpDataCallBack {
        void upData(BookDetailBean.DataBean.BookInfoBean data);
    }

    private UpDataBookLike() {
    }

    public static synchronized UpDataBookLike newInstance() {
        if (instance == null) {
            instance = new UpDataBookLike();
        }
        return instance;
    }

    public void addUpDataCallBack(UpDataCallBack callBack) {
        this.callBack = callBack;
    }

    public void UpData(BookDetailBean.DataBean.BookInfoBean data) {
        if (callBack != null && data != null) {
            callBack.upData(data);
        }
    }
}
