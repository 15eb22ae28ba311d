/*
 * Returns the pixel width of the default display, read through the window manager service of the
 * given context.
 */
package com.pelvibex.ukongm.view;

import android.content.Context;
import android.view.WindowManager;

public class WindowSize {
    /**
     * 获取屏幕的宽度
     * */
    public static int getWidth(Context context) {

        //通过WindowManager获取
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
         int width =manager.getDefaultDisplay().getWidth();
        return width;
    }



}
