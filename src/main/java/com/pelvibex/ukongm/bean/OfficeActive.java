/*
 * Serializable holder for one official activity: an id, a title, URL and banner strings, a
 * creation time, a sign flag and a member total. Accessors keep the underscore field names, as in
 * getAc_url and getCreate_time. isSign and totalMember are strings, so no parsing or defaulting
 * happens here.
 */
package com.pelvibex.ukongm.bean;

import java.io.Serializable;

public class OfficeActive implements Serializable {
    /**
     * Pinned to 1, so serialized instances still match after compatible field additions.
     */
    private static final long serialVersionUID = 1L;

    private String acid;
    private String title;
    private String ac_url;
    private String ac_banner;
    private String create_time;
    private String isSign;
    private String totalMember;

    public String getAcid() {
        return acid;
    }

    public void setAcid(String acid) {
        this.acid = acid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAc_url() {
        return ac_url;
    }

    public void setAc_url(String ac_url) {
        this.ac_url = ac_url;
    }

    public String getAc_banner() {
        return ac_banner;
    }

    public void setAc_banner(String ac_banner) {
        this.ac_banner = ac_banner;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getIsSign() {
        return isSign;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    public String getTotalMember() {
        return totalMember;
    }

    public void setTotalMember(String totalMember) {
        this.totalMember = totalMember;
    }
}
