/*
 * Serializable holder for one activity entry. It carries the publisher's profile, store and timing
 * details, the current user's follow and join state, a Chat, the list of joined users and a list
 * of IMContent messages. Every field is reached only through a plain getter and setter pair, with
 * no validation and no derived values. Counts, ages and flags are kept as strings, so nothing is
 * parsed here, and an absent value stays null instead of becoming 0 or false.
 */
package com.pelvibex.ukongm.bean;

import java.io.Serializable;
import java.util.List;

public class Joiner implements Serializable {
    /**
     * Fixed at 1, so adding fields does not change the stream version. Changing a field's type
     * still makes older serialized data unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String activeId;
    /**
     * The fields prefixed with publisher describe the publisher. publisherAge is a string, so any
     * age arithmetic needs parsing by the caller.
     */
    private String publisherId;
    private String publisherAge;
    private String publisherHeaderpic;
    private String publisherSexName;
    private String publisherUserStyleName;
    private String publisherUserStatusName;
    private String publisherUserJobsName;
    private String createTime;
    private String messageStatusName;
    private String messageId;
    private String content;
    private String storeName;
    private String storeAddress;
    /**
     * number and partakeCount are strings, so an empty or non-numeric value passes through
     * unchanged.
     */
    private String number;
    private String activeTypeName;
    private String payTypeName;
    private String publisher;
    private String activeTime;
    private String partakeStatus;
    /**
     * isMe, isFollow and partakeStatus hold text rather than booleans. Any check on them is a
     * string comparison, and null is a separate case.
     */
    private String isMe;
    /**
     * memeberId and messageformemberid are kept alongside publisherId; the bean does not relate
     * the three.
     */
    private String memeberId;
    private String messageformemberid;
    private String isFollow;
    private String partakeCount;
    /**
     * Chat, User and IMContent must also be Serializable. Otherwise, once these fields are
     * non-null, writing a Joiner through ObjectOutputStream throws NotSerializableException.
     */
    private Chat chat;
    /**
     * The field name starts with an uppercase J, so setJioners assigns it without this. The bean
     * property is still named jioners, via getJioners.
     */
    private List<User> Jioners;
    private List<IMContent> contents;

    /**
     * The list getters return the stored reference, so changes made through it show up in this
     * object.
     */
    public List<IMContent> getContents() {
        return contents;
    }

    public void setContents(List<IMContent> contents) {
        this.contents = contents;
    }

    public Chat getChat() {
        return chat;
    }

    public void setChat(Chat chat) {
        this.chat = chat;
    }

    public String getMemeberId() {
        return memeberId;
    }

    public void setMemeberId(String memeberId) {
        this.memeberId = memeberId;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getMessageformemberid() {
        return messageformemberid;
    }

    public void setMessageformemberid(String messageformemberid) {
        this.messageformemberid = messageformemberid;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getMessageStatusName() {
        return messageStatusName;
    }

    public void setMessageStatusName(String messageStatusName) {
        this.messageStatusName = messageStatusName;
    }

    public String getPublisherHeaderpic() {
        return publisherHeaderpic;
    }

    public void setPublisherHeaderpic(String publisherHeaderpic) {
        this.publisherHeaderpic = publisherHeaderpic;
    }

    public String getPublisherAge() {
        return publisherAge;
    }

    public void setPublisherAge(String publisherAge) {
        this.publisherAge = publisherAge;
    }

    public String getPublisherSexName() {
        return publisherSexName;
    }

    public void setPublisherSexName(String publisherSexName) {
        this.publisherSexName = publisherSexName;
    }

    public String getPublisherUserStyleName() {
        return publisherUserStyleName;
    }

    public void setPublisherUserStyleName(String publisherUserStyleName) {
        this.publisherUserStyleName = publisherUserStyleName;
    }

    public String getPublisherUserStatusName() {
        return publisherUserStatusName;
    }

    public void setPublisherUserStatusName(String publisherUserStatusName) {
        this.publisherUserStatusName = publisherUserStatusName;
    }

    public String getPublisherUserJobsName() {
        return publisherUserJobsName;
    }

    public void setPublisherUserJobsName(String publisherUserJobsName) {
        this.publisherUserJobsName = publisherUserJobsName;
    }

    public List<User> getJioners() {
        return Jioners;
    }

    public void setJioners(List<User> jioners) {
        Jioners = jioners;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getActiveTypeName() {
        return activeTypeName;
    }

    public void setActiveTypeName(String activeTypeName) {
        this.activeTypeName = activeTypeName;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPartakeStatus() {
        return partakeStatus;
    }

    public void setPartakeStatus(String partakeStatus) {
        this.partakeStatus = partakeStatus;
    }

    public String getActiveId() {
        return activeId;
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

    public String getPartakeCount() {
        return partakeCount;
    }

    public void setPartakeCount(String partakeCount) {
        this.partakeCount = partakeCount;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public String getIsMe() {
        return isMe;
    }

    public void setIsMe(String isMe) {
        this.isMe = isMe;
    }

}
