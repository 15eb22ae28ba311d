package com.pelvibex.ukongm.bean;

/**
 * A menu category of food/indexV2 (type array), filled by Gson.
 */
public class MenuTypeBean {
    private String id;
    private String name;
    private String image;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
