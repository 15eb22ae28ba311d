package com.pelvibex.ukongm.bean;

/**
 * A VIP activity (Ukluck/luckList), opened as a web page at url.
 */
public class VipActiveBean {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
