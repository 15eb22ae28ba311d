package com.alibaba.mobileim.conversation;

/** Plain stand-in: told when the total unread count changes. */
public interface IYWConversationUnreadChangeListener {
    void onUnreadChange();
}
