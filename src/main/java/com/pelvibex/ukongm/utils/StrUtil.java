package com.pelvibex.ukongm.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StrUtil {
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s) || "null".equals(s);
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean judgePhoneNums(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** Drops the zeros after the decimal point, and the point if nothing is left: "12.50" -> "12.5", "3.0" -> "3". */
    public static String subZeroAndDot(String s) {
        if (s != null && s.indexOf('.') >= 0 && s.indexOf('E') < 0 && s.indexOf('e') < 0) {
            s = s.replaceAll("0+$", "");
            s = s.replaceAll("\\.$", "");
        }
        return s;
    }

    /** The number with exactly two decimals, rounded half up: "12.5" -> "12.50"; other text is returned as it is. */
    public static String retainTwoZero(String s) {
        try {
            return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return s;
        }
    }

    /** Whether s is a plain non-negative integer or decimal, such as "3" or "2.5". */
    public static boolean isNumberOrDouble(String s) {
        return s != null && s.matches("\\d+(\\.\\d+)?");
    }
}
