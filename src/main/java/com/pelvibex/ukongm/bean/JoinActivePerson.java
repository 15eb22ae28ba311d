package com.pelvibex.ukongm.bean;

/**
 * A member who joined an activity (the join array of active/getActivityInfo).
 */
public class JoinActivePerson {
    private String headerPic;
    private String create_time;
    private String member_id;

    public void setHeaderPic(String headerPic) {
        this.headerPic = headerPic;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }
}
