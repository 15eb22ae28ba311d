package com.pelvibex.ukongm.global;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.pelvibex.ukongm.bean.CartFoodBean;
import com.pelvibex.ukongm.bean.User;
import com.pelvibex.ukongm.utils.FastBlurUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of the older screens: the server base URL, the signed-in member, and values one
 * screen leaves for another (store flag, discount, deposit, borrow state, forum categories).
 */
public class Constant {
    public static final String HTTPURL = "https://old.server.example/";
    /** Alipay notify URLs for the book deposit and the book rent. */
    public static final String URL_CALL_BACK_FOR_BOOK = HTTPURL + "Discount/notifyDeposit";
    public static final String URL_CALL_BACK_FOR_BOOK_RENT = HTTPURL + "Discount/notifyBook";
    public static final String STORE_ID = "1";
    /** Member id and chat id given to the pinned system-message row of the contact list. */
    public static final String SYSTEMID = "0";
    /** Message type of an image in a chat (1 is text). */
    public static final int IM_IMGE = 2;

    /** The signed-in member; null until login. */
    public static User user;
    /** True while the member is checked in at a store. */
    public static boolean isStore = false;
    /** The in-app pay discount as MyOrderActivity reads it, in 折; 10 means none. */
    public static float dis = 10f;

    public static List<CartFoodBean> foods;
    public static String food_counts;
    public static String food_price;

    /** Receives the outcome of a running book payment; the paying screen sets and clears it. */
    public static Handler handler;
    public static String deposit = "0";
    public static String deposit_status = "0";
    public static String borrow_status = "0";
    public static boolean is_borrow_money = false;
    public static String BOOK_BOROOW_RULE_IMG_URL;

    /** Forum category ids and names, index for index. */
    public static List<String> tucao_ids = new ArrayList<>();
    public static List<String> tucao_types = new ArrayList<>();

    /** A blurred copy of the bitmap. */
    public static Bitmap fastblur(Context context, Bitmap source, int radius) {
        return FastBlurUtils.toBlur(source, radius);
    }
}
