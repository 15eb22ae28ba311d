/*
 * Bundles an invitation message's strings with the sending member. The class is Serializable with
 * a fixed serialVersionUID of 1, and serializing it also serializes the attached User.
 */
package com.pelvibex.ukongm.bean;

import java.io.Serializable;

/**
 * An invitation message of Message/index with the member who sent it; passed in Bundles.
 */
public class Messg implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String infoId;
    private String type;
    /**
     * status has a getter, but statusName and messageTitle have only setters, so readers of this
     * class get the status code, not its name.
     */
    private String status;
    private String statusName;
    private String messageTitle;
    private String toNickname;
    private String createTime;
    /**
     * Unread chat count as text; parse it, e.g. "2" to 2, before comparing it with zero.
     */
    private String chatUnRead;
    /**
     * Serialization writes this object too, so a non-null User must be Serializable or serializing
     * the message throws NotSerializableException.
     */
    private User user;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getToNickname() {
        return toNickname;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getChatUnRead() {
        return chatUnRead;
    }

    public void setChatUnRead(String chatUnRead) {
        this.chatUnRead = chatUnRead;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
