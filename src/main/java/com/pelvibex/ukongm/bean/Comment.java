package com.pelvibex.ukongm.bean;

import java.io.Serializable;

/**
 * A comment on a note, with the member who wrote it; NoteDetail holds these, so it is Serializable.
 */
public class Comment implements Serializable {
    private String content;
    private String createtime;
    private User user;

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

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
