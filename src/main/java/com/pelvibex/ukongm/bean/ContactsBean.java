/*
 * Holds one conversation entry, all as strings set through setters: member and chat ids, a
 * nickname, and two avatar addresses (headerpic and to_member_headerpic). It also holds the latest
 * content with its create_time, an unread count and an is_store flag. Field and accessor names
 * keep the snake_case of the source keys, so a mapper must match them exactly.
 */
package com.pelvibex.ukongm.bean;

/**
 * One conversation of openim/getChatSystemMsg, filled by BeansUtil.getContactsBean.
 */
public class ContactsBean {
    private String member_id;
    private String chat_id;
    private String nickname;
    private String headerpic;
    private String to_member_headerpic;
    private String content;
    private String create_time;
    /**
     * The unread count is a string. Compare it to zero only after Integer.parseInt, which throws
     * on an empty or non-numeric value.
     */
    private String unread;
    /**
     * A string flag; test it with equals, not ==, since == compares references.
     */
    private String is_store;

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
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

    public String getHeaderpic() {
        return headerpic;
    }

    public void setHeaderpic(String headerpic) {
        this.headerpic = headerpic;
    }

    public String getTo_member_headerpic() {
        return to_member_headerpic;
    }

    public void setTo_member_headerpic(String to_member_headerpic) {
        this.to_member_headerpic = to_member_headerpic;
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

    public String getUnread() {
        return unread;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }

    public String getIs_store() {
        return is_store;
    }

    public void setIs_store(String is_store) {
        this.is_store = is_store;
    }
}
