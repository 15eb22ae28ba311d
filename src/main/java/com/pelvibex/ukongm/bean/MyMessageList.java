/*
 * Represents one chat line in memory, either parsed from the server or made locally for a
 * just-sent message. type is an int rather than a string, and bitmap can hold an image object next
 * to the text fields.
 */
package com.pelvibex.ukongm.bean;

import android.graphics.Bitmap;

/**
 * One chat line of openim/getMessageList, or one just sent (an image may carry its bitmap).
 */
public class MyMessageList {
    /**
     * A primitive int, so it defaults to 0 when never set.
     */
    private int type;
    private String member_id;
    private String to_member_id;
    private String content;
    private String create_time;
    private String nickname;
    private String headerpic;
    private String to_member_nickname;
    private String to_member_headerpic;
    /**
     * The Bitmap is held by reference for as long as this object lives, so a long message list
     * keeps every attached bitmap in memory.
     */
    private Bitmap bitmap;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    /**
     * to_member_id, nickname, to_member_nickname and to_member_headerpic have setters but no
     * getters, so they cannot be read back from this class.
     */
    public void setTo_member_id(String to_member_id) {
        this.to_member_id = to_member_id;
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

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeaderpic() {
        return headerpic;
    }

    public void setHeaderpic(String headerpic) {
        this.headerpic = headerpic;
    }

    public void setTo_member_nickname(String to_member_nickname) {
        this.to_member_nickname = to_member_nickname;
    }

    public void setTo_member_headerpic(String to_member_headerpic) {
        this.to_member_headerpic = to_member_headerpic;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
