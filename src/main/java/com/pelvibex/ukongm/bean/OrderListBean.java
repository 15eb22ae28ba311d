/*
 * Holds one order row as strings. Only status and is_comment have setters, so these two can change
 * on an existing row while the rest stay as parsed.
 */
package com.pelvibex.ukongm.bean;

/**
 * An order of the order tabs (V3/Order/orderList). status is "0" unpaid, "1" paid, "2" refunding,
 * "3" refunded or "-1" cancelled; is_comment is "0" or "1".
 */
public class OrderListBean {
    private String order_id;
    private String order_cost;
    /**
     * Codes are compared as text, e.g. "-1".equals(getStatus()) matches a cancelled order and
     * stays false for null.
     */
    private String status;
    private String is_comment;
    private String logo;
    private String title;
    private String create_time;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_cost() {
        return order_cost;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(String is_comment) {
        this.is_comment = is_comment;
    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public String getCreate_time() {
        return create_time;
    }
}
