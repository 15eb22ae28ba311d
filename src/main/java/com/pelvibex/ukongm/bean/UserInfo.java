/*
 * Serializable profile payload. It wraps a User with the flags isStore and isfollow, a chat id, an
 * animate string, a list of Photo head pictures and a list of photo strings. It only stores and
 * returns these values: the flags are strings, and the lists are handed back as the stored
 * references.
 */
package com.pelvibex.ukongm.bean;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private User user;
    private String isStore;
    private String isfollow;
    private String chat_id;             //用户聊天的ID

    public String getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(String isfollow) {
        this.isfollow = isfollow;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Declared after the first accessors, but part of the same serialized state as the fields
     * above.
     */
    private String animate;
    private List<Photo> headpicList;
    private List<String> photoList;

    public String getAnimate() {
        return animate;
    }

    public void setAnimate(String animate) {
        this.animate = animate;
    }

    public List<Photo> getHeadpicList() {
        return headpicList;
    }

    public void setHeadpicList(List<Photo> headpicList) {
        this.headpicList = headpicList;
    }


    public List<String> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<String> photoList) {
        this.photoList = photoList;
    }

    public String getIsStore() {
        return isStore;
    }

    public void setIsStore(String isStore) {
        this.isStore = isStore;
    }

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }
}
