/*
 * Carries one points-shop voucher exactly as the server sends it, with every field a string, so
 * whoever reads it applies the stock and price rules given in the class comment.
 */
package com.pelvibex.ukongm.bean;

/**
 * A voucher offered in the points shop (V3/Integral/getVoucherList). integral and num are integer
 * strings; num -1 means unlimited stock.
 */
public class IntegralVoucherBean {
    private String id;
    private String name;
    private String integral;
    /**
     * Parse before testing: Integer.parseInt("-1") gives -1, meaning unlimited, while "0" leaves
     * none; comparing the strings as text would put "10" before "9".
     */
    private String num;
    private String can_get;
    private String use_type;
    private String content;
    private String use_start_time;
    private String use_end_time;
    private String start_time;
    private String end_time;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntegral() {
        return integral;
    }

    public String getNum() {
        return num;
    }

    public String getCan_get() {
        return can_get;
    }

    public String getUse_type() {
        return use_type;
    }

    public String getContent() {
        return content;
    }

    public String getUse_start_time() {
        return use_start_time;
    }

    public String getUse_end_time() {
        return use_end_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
