/*
 * Holds one post's text, time, like and comment counts, picture list and author. It is
 * Serializable with serialVersionUID 1, and serializing it also writes the pics list and the User.
 */
package com.pelvibex.ukongm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A post of the trends feed (Note/index, Note/noteInfo) with its author; passed in Bundles.
 */
public class Note implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String content;
    private String create_time;
    /**
     * Counts are strings, so they must be parsed, e.g. "12" to 12, before adding one.
     */
    private String likeCount;
    private String commentCount;
    /**
     * Serialization writes the list object itself, so its runtime class and every element must be
     * serializable; an ArrayList of String is.
     */
    private List<String> pics;
    private User user;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
