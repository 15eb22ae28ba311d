/*
 * Groups a note with its comment list and the viewer's flags. Unlike Note, this wrapper is not
 * Serializable, so only its inner Note can go into a Bundle as a Serializable.
 */
package com.pelvibex.ukongm.bean;

import java.util.List;

/**
 * The detail of a note (Note/noteInfo): the note, its comments and the viewer's flags.
 */
public class NoteDetail {
    private Note note;
    private List<Comment> listComments;
    private String isComment;
    /**
     * The flags are strings, so a text comparison such as "1".equals(getIslike()) also returns
     * false on null, where getIslike().equals("1") would throw.
     */
    private String isfollow;
    private String islike;
    private String isStore;

    public Note getNote() {
        return note;
    }

    public void setNote(Note note) {
        this.note = note;
    }

    public List<Comment> getListComments() {
        return listComments;
    }

    public void setListComments(List<Comment> listComments) {
        this.listComments = listComments;
    }

    public void setIsComment(String isComment) {
        this.isComment = isComment;
    }

    public String getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(String isfollow) {
        this.isfollow = isfollow;
    }

    public String getIslike() {
        return islike;
    }

    public void setIslike(String islike) {
        this.islike = islike;
    }

    public String getIsStore() {
        return isStore;
    }

    public void setIsStore(String isStore) {
        this.isStore = isStore;
    }
}
