/*
 * Carries one photo as three strings with plain getters and setters; nothing is checked, so each
 * field stays null until its setter is called.
 */
package com.pelvibex.ukongm.bean;

import java.io.Serializable;

/**
 * A profile photo (headId, image URL, main-photo flag); part of the Serializable UserInfo.
 */
public class Photo implements Serializable {
    /**
     * Keep fixed: changing it makes streams written before unreadable, and they fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String url;
    private String isCheck;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }
}
