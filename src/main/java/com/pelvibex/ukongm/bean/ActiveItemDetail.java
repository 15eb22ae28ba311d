/*
 * Collects one invitation's full detail: the invitation fields, the store's name and address, the
 * members who have joined (as User) and the comments (as Comment2). Each part is set separately
 * through setters. Every flag here, isFollow included, is a String, so testing one needs
 * String.equals rather than ==. Lists are kept by reference and stay null until their setter runs.
 */
package com.pelvibex.ukongm.bean;

import java.util.List;

/**
 * Invitation detail (active/activeInfo) with its comments and joined members, filled by
 * BeansUtil.getActiveItemDetail.
 */
public class ActiveItemDetail {
    /**
     * A String here, while ActiveDetaiBean holds the same kind of flag as an int; moving values
     * between the two needs parsing.
     */
    private String isFollow;
    private String id;
    private String number;
    private String content;
    private String activeTypeName;
    private String payTypeName;
    private String publisher;
    /**
     * Status and count of participation stay strings; parse partakeCount before doing arithmetic
     * on it.
     */
    private String partakeStatus;
    private String partakeCount;
    private String storeName;
    private String storeAddress;
    private String activeId;
    private String activeTime;
    private String createTime;
    /**
     * Joined members as User objects, in the order given; null until setHasJoins is called.
     */
    private List<User> hasJoins;
    /**
     * Comments as Comment2. The field name differs from ActiveDetaiBean's comment, so code copying
     * between the two must map it by hand.
     */
    private List<Comment2> comment2s;

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getActiveTypeName() {
        return activeTypeName;
    }

    public void setActiveTypeName(String activeTypeName) {
        this.activeTypeName = activeTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPartakeStatus() {
        return partakeStatus;
    }

    public void setPartakeStatus(String partakeStatus) {
        this.partakeStatus = partakeStatus;
    }

    public String getPartakeCount() {
        return partakeCount;
    }

    public void setPartakeCount(String partakeCount) {
        this.partakeCount = partakeCount;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<User> getHasJoins() {
        return hasJoins;
    }

    public void setHasJoins(List<User> hasJoins) {
        this.hasJoins = hasJoins;
    }

    public List<Comment2> getComment2s() {
        return comment2s;
    }

    public void setComment2s(List<Comment2> comment2s) {
        this.comment2s = comment2s;
    }
}
