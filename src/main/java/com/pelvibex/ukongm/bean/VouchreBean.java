package com.pelvibex.ukongm.bean;

import java.io.Serializable;

/**
 * A voucher the member holds (V3/Integral/getMyVoucherList, getVoucherOrderPayCanuse). use_type
 * "1" is an ordering voucher usable above money_sum; status "0" is usable. Serializable so a
 * picked voucher can be returned in an Intent extra.
 */
public class VouchreBean implements Serializable {
    private String id;
    private String use_type;
    private String cost;
    private String name;
    private String status;
    private String use_start_time;
    private String use_end_time;
    private String get_time;
    private String rule;
    private String money_sum;

    public String getId() {
        return id;
    }

    public String getUse_type() {
        return use_type;
    }

    public String getCost() {
        return cost;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getUse_start_time() {
        return use_start_time;
    }

    public String getUse_end_time() {
        return use_end_time;
    }

    public String getGet_time() {
        return get_time;
    }

    public String getRule() {
        return rule;
    }

    public String getMoney_sum() {
        return money_sum;
    }
}
