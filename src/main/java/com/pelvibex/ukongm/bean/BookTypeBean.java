/*
 * Holds a category's id, display name and image; with no setters, the fields are read-only once
 * Gson has filled them.
 */
package com.pelvibex.ukongm.bean;

/**
 * One book category, filled by Gson.
 */
public class BookTypeBean {
    private String id;
    private String type_name;
    private String image;

    public String getId() {
        return id;
    }

    public String getType_name() {
        return type_name;
    }

    public String getImage() {
        return image;
    }
}
