/*
 * Holds the summary of one activity as a list entry: id, type, title, info, address, cover image
 * and creation time, all strings set one field at a time. cost and number can be written but have
 * no getters, so only the other fields can be read back from this class.
 */
package com.pelvibex.ukongm.bean;

/**
 * One activity of active/getActivityList, filled by BeansUtil.getActiveList.
 */
public class ActiveListInfo {
    private String id;
    private String type;
    private String cost;
    private String number;
    /**
     * The snake_case accessors here (getMember_id, getCreate_time) differ from ActiveDetaiBean,
     * which uses createTime for the same kind of value.
     */
    private String member_id;
    private String title;
    private String info;
    private String address;
    private String cover;
    private String create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
