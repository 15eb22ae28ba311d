/*
 * Holds one invitation in a list: its ids, the type and pay codes with their display names, the
 * publisher, and the participation count and status. It also holds the creation and activity
 * times. All values are strings written through setters. A code and its readable name are separate
 * fields that this class never keeps in step.
 */
package com.pelvibex.ukongm.bean;

/**
 * One invitation in the Active/index list, filled by BeansUtil.getActiveItem.
 */
public class ActiveItem {
    private String id;
    private String number;
    /**
     * Separate from id; the two are set independently and may hold different values.
     */
    private String activeId;
    private String memberId;
    private String activeTime;
    private String activeType;
    /**
     * Write-only here: there is a setter but no getter, so only payTypeName can be read back.
     */
    private String payType;
    private String createTime;
    private String activeTypeName;
    private String payTypeName;
    private String publisher;
    /**
     * Kept as a string, so any arithmetic needs Integer.parseInt first, which throws on an empty
     * or non-numeric value.
     */
    private String partaCount;
    private String partaStatus;

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getActiveId() {
        return activeId;
    }

    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public String getActiveType() {
        return activeType;
    }

    public void setActiveType(String activeType) {
        this.activeType = activeType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getActiveTypeName() {
        return activeTypeName;
    }

    public void setActiveTypeName(String activeTypeName) {
        this.activeTypeName = activeTypeName;
    }

    public String getPayTypeName() {
        return payTypeName;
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

    public String getPartaCount() {
        return partaCount;
    }

    public void setPartaCount(String partaCount) {
        this.partaCount = partaCount;
    }

    public String getPartaStatus() {
        return partaStatus;
    }

    public void setPartaStatus(String partaStatus) {
        this.partaStatus = partaStatus;
    }
}
