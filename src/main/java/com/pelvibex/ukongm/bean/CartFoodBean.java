/*
 * Serializable cart entry that pairs a FoodDetail with a quantity and a SaleBean. The quantity is
 * a primitive int, so it reads 0 until set.
 */
package com.pelvibex.ukongm.bean;

import java.io.Serializable;

public class CartFoodBean implements Serializable {
    private FoodDetail foodDetail;
    private int number;
    private SaleBean saleBean;

    public FoodDetail getFoodDetail() {
        return foodDetail;
    }

    public void setFoodDetail(FoodDetail foodDetail) {
        this.foodDetail = foodDetail;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public SaleBean getSaleBean() {
        return saleBean;
    }

    public void setSaleBean(SaleBean saleBean) {
        this.saleBean = saleBean;
    }
}
