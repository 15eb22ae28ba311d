/*
 * Data holder for one invitation entry. It carries the inviter's age, job, status and style names,
 * nickname, avatar and sex. It also holds the message text, creation time, table number, agreement
 * count, follow and join state, pay type, a Chat and a list of IMContent messages. All accessors
 * are plain get and set pairs with no logic. Unlike Joiner and UserInfo, it does not implement
 * Serializable, so it cannot be passed as a Serializable extra.
 */
package com.pelvibex.ukongm.bean;

import java.util.List;

public class YaoQing {

    /**
     * age is the only primitive field, so an unset age reads as 0 while every other unset field is
     * null.
     */
    private int age;
    private String userJobsName;
    private String userStatusName;
    private String userStyleName;
    /**
     * isMe and isFollow are text flags. Checking them is a string comparison, and a missing flag
     * is null rather than false.
     */
    private String isMe;
    private String memberid;
    /**
     * agreenumber is declared after these accessors. Field order in a class body does not affect
     * access, so the getter works either way.
     */
    public String getAgreenumber() {
        return agreenumber;
    }

    public void setAgreenumber(String agreenumber) {
        this.agreenumber = agreenumber;
    }

    private String agreenumber;

    public String getIsMe() {
        return isMe;
    }

    public void setIsMe(String isMe) {
        this.isMe = isMe;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    /**
     * tablenumber, like agreenumber, is a string, so an empty or non-numeric value is stored
     * unchanged.
     */
    public String getTablenumber() {
        return tablenumber;
    }

    public void setTablenumber(String tablenumber) {
        this.tablenumber = tablenumber;
    }

    private String tablenumber;
    private String content;
    private String createtime;

    /**
     * Returns the stored list reference, so a caller that adds to it changes this object's
     * contents.
     */
    public List<IMContent> getContents() {
        return contents;
    }

    public void setContents(List<IMContent> contents) {
        this.contents = contents;
    }

    private List<IMContent> contents;
    private String nickName;
    private String headerPic;
    private String sex;
    private String isFollow;
    private String messageId;
    private String partakeStatus;
    private String payTypeName;
    private Chat chat;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getUserJobsName() {
        return userJobsName;
    }

    public void setUserJobsName(String userJobsName) {
        this.userJobsName = userJobsName;
    }

    public String getUserStatusName() {
        return userStatusName;
    }

    public void setUserStatusName(String userStatusName) {
        this.userStatusName = userStatusName;
    }

    public String getUserStyleName() {
        return userStyleName;
    }

    public void setUserStyleName(String userStyleName) {
        this.userStyleName = userStyleName;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getPartakeStatus() {
        return partakeStatus;
    }

    public void setPartakeStatus(String partakeStatus) {
        this.partakeStatus = partakeStatus;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public Chat getChat() {
        return chat;
    }

    public void setChat(Chat chat) {
        this.chat = chat;
    }


}
