/*
 * Holds one sub-category's id and display name as strings, with plain getters and setters and no
 * other logic.
 */
package com.pelvibex.ukongm.bean;

/**
 * One sub-category tab of a food category.
 */
public class FoodItem {
    private String id;
    private String name;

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
}
