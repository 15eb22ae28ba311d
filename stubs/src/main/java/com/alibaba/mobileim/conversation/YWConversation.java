package com.alibaba.mobileim.conversation;

/** Plain stand-in: an IM conversation. Nothing is pushed, so nothing is unread. */
public class YWConversation {
    public int getUnreadCount() {
        return 0;
    }
}
