package com.pelvibex.ukongm.global;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.pelvibex.ukongm.bean.CartFoodBean;
import com.pelvibex.ukongm.bean.User;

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

    /**
     * Returns a blurred copy of the bitmap: a box blur of the given radius run twice across and
     * twice down, which comes close to a gaussian. The source bitmap is left untouched.
     */
    public static Bitmap fastblur(Context context, Bitmap source, int radius) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, tmp, w, h, radius, 1, w);
            boxBlur(tmp, pixels, h, w, radius, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs each of the lines (length pixels each) from src into dst with a running sum over a
     * window of 2 * radius + 1, clamping at the edges. step moves along a line, lineStep to the
     * next line.
     */
    private static void boxBlur(int[] src, int[] dst, int length, int lines, int radius,
                                int step, int lineStep) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = src[base + clamp(i, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[base + i * step] = ((a / window) << 24) | ((r / window) << 16)
                        | ((g / window) << 8) | (b / window);
                int out = src[base + clamp(i - radius, length) * step];
                int in = src[base + clamp(i + radius + 1, length) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
