/*
 * Plain holder for one activity's detail: text fields, photo addresses, the publisher's profile,
 * and lists of comments and joiners. Every value is set one at a time through setters; there is no
 * constructor beyond the default. Most numbers are strings; only isJoin and isFollow are ints, and
 * they stay 0 until set. Lists are stored exactly as passed in, with no copy and no null check, so
 * an unset list reads back as null.
 */
package com.pelvibex.ukongm.bean;

import java.util.List;

/**
 * Detail of a user-published activity (active/getActivityInfo), filled by
 * BeansUtil.getActiveDetail.
 */
public class ActiveDetaiBean {
    private String id;
    private String type;
    private String cost;
    private String number;
    private String member_id;
    private String title;
    private String info;
    private String address;
    private String cover;
    /**
     * Photo addresses in the order given; null until setPhoto is called.
     */
    private List<String> photo;
    private String views;
    private String share;
    private String createTime;
    private String time;
    private String phone;
    /**
     * A string flag, unlike isJoin and isFollow below, which are ints.
     */
    private String isContact;
    private String nickname;
    private String headerPic;
    private String sex;
    private List<String> memberStyle;
    private String memberAge;
    private String memberJob;
    /**
     * An int, 0 until setIsJoin is called, so "not set" and 0 cannot be told apart.
     */
    private int isJoin;
    private String commentCount;
    /**
     * Comments as Comment2 objects; getComment returns null until setComment has run.
     */
    private List<Comment2> comment;
    /**
     * Joined members; like comment, it is null until setJoiner has run.
     */
    private List<JoinActivePerson> joiner;
    /**
     * An int here, while ActiveItemDetail holds its follow flag as a String, so moving the value
     * between the two needs a conversion.
     */
    private int isFollow;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getNumber() {
        return number;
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

    public List<String> getPhoto() {
        return photo;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIsContact() {
        return isContact;
    }

    public void setIsContact(String isContact) {
        this.isContact = isContact;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeaderPic() {
        return headerPic;
    }

    public void setHeaderPic(String headerPic) {
        this.headerPic = headerPic;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public List<String> getMemberStyle() {
        return memberStyle;
    }

    public void setMemberStyle(List<String> memberStyle) {
        this.memberStyle = memberStyle;
    }

    public String getMemberAge() {
        return memberAge;
    }

    public void setMemberAge(String memberAge) {
        this.memberAge = memberAge;
    }

    public String getMemberJob() {
        return memberJob;
    }

    public void setMemberJob(String memberJob) {
        this.memberJob = memberJob;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public List<Comment2> getComment() {
        return comment;
    }

    public void setComment(List<Comment2> comment) {
        this.comment = comment;
    }

    public List<JoinActivePerson> getJoiner() {
        return joiner;
    }

    public void setJoiner(List<JoinActivePerson> joiner) {
        this.joiner = joiner;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }
}
