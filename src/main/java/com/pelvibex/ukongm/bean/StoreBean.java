/*
 * Holds one store as five read-only strings; with no setters, Gson fills the fields directly, and
 * each stays null when its key is absent.
 */
package com.pelvibex.ukongm.bean;

/**
 * A store of member/findStores (data array), filled by Gson.
 */
public class StoreBean {
    private String name;
    private String tag;
    private String discount;
    private String address;
    private String logo;

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public String getDiscount() {
        return discount;
    }

    public String getAddress() {
        return address;
    }

    public String getLogo() {
        return logo;
    }
}
