package com.pelvibex.ukongm.bean;

/**
 * A region of the city picker (public/getCityLists).
 */
public class CityBean {
    private String region_id;
    private String region_name;

    public String getRegion_id() {
        return region_id;
    }

    public String getRegion_name() {
        return region_name;
    }
}
