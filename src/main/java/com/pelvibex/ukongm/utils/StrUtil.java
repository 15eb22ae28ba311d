package com.pelvibex.ukongm.utils;

import android.text.TextUtils;

public class StrUtil {
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s) || "null".equals(s);
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean judgePhoneNums(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
