package com.pelvibex.ukongm.bean;

import java.io.Serializable;

/**
 * Chat ids of an invitation's two parties (the "chat" object of Message/messageInfo); held by the
 * Serializable Joiner.
 */
public class Chat implements Serializable {
    private String fromChatId;
    private String toChatId;
    private String toChatAvatar;

    public void setFromChatId(String fromChatId) {
        this.fromChatId = fromChatId;
    }

    public void setToChatId(String toChatId) {
        this.toChatId = toChatId;
    }

    public void setToChatAvatar(String toChatAvatar) {
        this.toChatAvatar = toChatAvatar;
    }
}
