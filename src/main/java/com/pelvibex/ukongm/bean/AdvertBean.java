package com.pelvibex.ukongm.bean;

/**
 * Food-page banner (food/indexV2 advert item), filled by Gson.
 */
public class AdvertBean {
    private String image;
    private String menu_type_id;

    public String getImage() {
        return image;
    }

    public String getMenu_type_id() {
        return menu_type_id;
    }
}
