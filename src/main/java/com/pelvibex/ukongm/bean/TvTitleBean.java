package com.pelvibex.ukongm.bean;

/**
 * A film or topic of Forum/filmList, filled by Gson.
 */
public class TvTitleBean {
    private String id;
    private String name;
    private String stars;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStars() {
        return stars;
    }
}
