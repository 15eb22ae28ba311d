/*
 * Carries one chat message: sender and receiver chat and member ids, a module id, a message id,
 * the content text, an extra string field and an int type. The two-argument constructor fills only
 * content and type, and the other fields stay null until they are set. The member ids can be set
 * but have no getters here.
 */
package com.pelvibex.ukongm.bean;

public class IMBackInfo {
    public IMBackInfo() {
    }

    public IMBackInfo(String content, int type) {
        this.content = content;
        this.type = type;
    }

    private String to_chart_id;
    private String from_chart_id;
    /**
     * Defaults to 1, so an object built with the no-argument constructor keeps that type unless
     * setType changes it.
     */
    private int type = 1;
    private String module_id;
    private String content;
    private String string;
    private String message_id;
    private String to_member_id;
    private String from_member_id;

    public void setTo_member_id(String to_member_id) {
        this.to_member_id = to_member_id;
    }

    public void setFrom_member_id(String from_member_id) {
        this.from_member_id = from_member_id;
    }

    public String getTo_chart_id() {
        return to_chart_id;
    }

    public void setTo_chart_id(String to_chart_id) {
        this.to_chart_id = to_chart_id;
    }

    public String getFrom_chart_id() {
        return from_chart_id;
    }

    public void setFrom_chart_id(String from_chart_id) {
        this.from_chart_id = from_chart_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }
}
