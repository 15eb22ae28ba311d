/*
 * Holds one dish as five strings; cost stays text, so a caller summing a cart must parse it and
 * handle a null or non-numeric value.
 */
package com.pelvibex.ukongm.bean;

import java.io.Serializable;

/**
 * A dish on offer (food/indexV2 sale, food/getMenu menu); it travels in the Serializable cart.
 */
public class SaleBean implements Serializable {
    /**
     * Fixed so a cart serialized earlier still reads back, as long as field changes stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String cost;
    private String image;
    private String is_none;

    public String getId() {
        return id;
    }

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIs_none(String is_none) {
        this.is_none = is_none;
    }
}
