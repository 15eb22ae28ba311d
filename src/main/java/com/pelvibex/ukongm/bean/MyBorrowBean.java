/*
 * Gson fills each loan by matching these field names to JSON keys, so renaming a field without an
 * annotation leaves it null; all values, money included, stay strings.
 */
package com.pelvibex.ukongm.bean;

/**
 * One loan of Book/borrowLog (data array), filled by Gson.
 */
public class MyBorrowBean {
    private String book_id;
    private String book_name;
    private String image;
    /**
     * Parse before arithmetic, e.g. new BigDecimal("2.50") gives exactly 2.50.
     */
    private String money;
    private String start_time;
    private String end_time;
    private String status;
    private String b_time;

    public String getBook_id() {
        return book_id;
    }

    public String getBook_name() {
        return book_name;
    }

    public String getImage() {
        return image;
    }

    public String getMoney() {
        return money;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getStatus() {
        return status;
    }

    public String getB_time() {
        return b_time;
    }
}
