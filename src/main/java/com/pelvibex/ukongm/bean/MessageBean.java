/*
 * Stores one conversation summary as ten string fields that can be written to a Parcel and rebuilt
 * from one, so an instance can be passed to another screen. The public no-argument constructor
 * lets code build a bean by hand and fill it through setters.
 */
package com.pelvibex.ukongm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A conversation of the message list (openim/getChatSystemMsg, member_message). The to_member_*
 * fields describe the other side when the current user sent the last message. Parcelable so the
 * chat screen receives it; UserDetailActivity also builds one to open a chat.
 */
public class MessageBean implements Parcelable {
    private String member_id;
    private String to_member_id;
    private String chat_id;
    private String nickname;
    private String to_member_nickname;
    private String headerpic;
    private String to_member_headerpic;
    private String content;
    private String create_time;
    private String unread;

    /**
     * Leaves every field null. Only member_id, chat_id, nickname, headerpic and content have
     * setters, so to_member_id, to_member_nickname, to_member_headerpic, create_time and unread
     * stay null on a hand-built bean.
     */
    public MessageBean() {
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getTo_member_id() {
        return to_member_id;
    }

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTo_member_nickname() {
        return to_member_nickname;
    }

    public String getHeaderpic() {
        return headerpic;
    }

    public void setHeaderpic(String headerpic) {
        this.headerpic = headerpic;
    }

    public String getTo_member_headerpic() {
        return to_member_headerpic;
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

    /** Unread count as a decimal integer string. */
    public String getUnread() {
        // Parse before use: Integer.parseInt("3") gives 3, and a hand-built bean returns null
        // here, which parseInt rejects with NumberFormatException.
        return unread;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here fixes the layout, from member_id first to unread tenth. The Parcel
        // constructor reads the same ten strings in the same order, so a new field must go at the
        // same position in both methods.
        dest.writeString(this.member_id);
        dest.writeString(this.to_member_id);
        dest.writeString(this.chat_id);
        dest.writeString(this.nickname);
        dest.writeString(this.to_member_nickname);
        dest.writeString(this.headerpic);
        dest.writeString(this.to_member_headerpic);
        dest.writeString(this.content);
        dest.writeString(this.create_time);
        dest.writeString(this.unread);
    }

    protected MessageBean(Parcel in) {
        // A null field written with writeString comes back as null from readString, so unset
        // fields survive the round trip unchanged.
        this.member_id = in.readString();
        this.to_member_id = in.readString();
        this.chat_id = in.readString();
        this.nickname = in.readString();
        this.to_member_nickname = in.readString();
        this.headerpic = in.readString();
        this.to_member_headerpic = in.readString();
        this.content = in.readString();
        this.create_time = in.readString();
        this.unread = in.readString();
    }

    public static final Creator<MessageBean> CREATOR = new Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel source) {
            return new MessageBean(source);
        }

        @Override
        public MessageBean[] newArray(int size) {
            return new MessageBean[size];
        }
    };
}
