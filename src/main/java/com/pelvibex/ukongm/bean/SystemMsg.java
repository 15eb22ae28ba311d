/*
 * Holds one message as read-only fields filled by Gson; there are no setters.
 */
package com.pelvibex.ukongm.bean;

/**
 * A system message of openim/getSystemMsgList, filled by Gson; from_member_id 0 is the system.
 */
public class SystemMsg {
    /**
     * An int, so a missing key parses as 0, the same value that marks the system as the sender.
     */
    private int from_member_id;
    private String headerpic;
    private String create_time;
    private String title;
    private String nickname;
    private String content;

    public int getFrom_member_id() {
        return from_member_id;
    }

    public String getHeaderpic() {
        return headerpic;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getTitle() {
        return title;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }
}
