/*
 * Holds one past order as strings. Only order_cost, create_time, order_info and original_cost can
 * be read back, while order_address, order_type and discount have setters alone.
 */
package com.pelvibex.ukongm.bean;

/**
 * One order of the legacy order history (order/myOrder).
 */
public class OrderBean {
    /**
     * Costs are text; parsing them with BigDecimal avoids binary rounding, e.g. new
     * BigDecimal("19.90") keeps 19.90 exactly.
     */
    private String order_cost;
    private String order_address;
    /**
     * Kept as sent, with no date parsing in this class.
     */
    private String create_time;
    private String order_type;
    private String order_info;
    private String discount;
    private String original_cost;

    public String getOrder_cost() {
        return order_cost;
    }

    public void setOrder_cost(String order_cost) {
        this.order_cost = order_cost;
    }

    public void setOrder_address(String order_address) {
        this.order_address = order_address;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getOrder_info() {
        return order_info;
    }

    public void setOrder_info(String order_info) {
        this.order_info = order_info;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getOriginal_cost() {
        return original_cost;
    }

    public void setOriginal_cost(String original_cost) {
        this.original_cost = original_cost;
    }
}
