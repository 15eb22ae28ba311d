/*
 * Holds one points-log entry as strings. Fields such as id, member_id, cost and address can be set
 * but have no getter, so only info, create_time and add_integral can be read back.
 */
package com.pelvibex.ukongm.bean;

/**
 * One entry of the points log (integral/myIntegral), filled by BeansUtil.getJiFen.
 */
public class JiFenBean {
    private String id;
    private String member_id;
    private String cost;
    private String info;
    private String create_time;
    /**
     * Kept as text, so it must be parsed, e.g. "20" to 20, before entries are added up.
     */
    private String add_integral;
    private String address;

    public void setId(String id) {
        this.id = id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getAdd_integral() {
        return add_integral;
    }

    public void setAdd_integral(String add_integral) {
        this.add_integral = add_integral;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
