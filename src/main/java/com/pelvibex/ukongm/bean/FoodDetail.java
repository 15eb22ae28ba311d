/*
 * Describes one dish as string fields plus an optional sale record; because it is Serializable,
 * serializing it writes the whole object, saleBean included.
 */
package com.pelvibex.ukongm.bean;

import java.io.Serializable;

/**
 * One dish of a food category page; it travels inside CartFoodBean, so it is Serializable.
 */
public class FoodDetail implements Serializable {
    private String id;
    private String name;
    private String cost;
    private String info;
    /**
     * Stored as the raw string flag from the server, so it is compared as text.
     */
    private String is_none;
    /**
     * Java serialization writes this field too, so a non-null SaleBean must itself be Serializable
     * or writing the dish throws NotSerializableException.
     */
    private SaleBean saleBean;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getIs_none() {
        return is_none;
    }

    public void setIs_none(String is_none) {
        this.is_none = is_none;
    }

    public SaleBean getSaleBean() {
        return saleBean;
    }

    public void setSaleBean(SaleBean saleBean) {
        this.saleBean = saleBean;
    }
}
