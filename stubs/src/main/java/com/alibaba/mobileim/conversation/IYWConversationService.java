/*
 * Stores listeners without ever calling them; the unread count is fixed at 0, and each lookup
 * returns a new YWConversation.
 */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.IYWPushListener;

import java.util.ArrayList;
import java.util.List;

/** Plain stand-in for the IM conversation service: it keeps its listeners and pushes nothing. */
public class IYWConversationService {
    private final List<IYWPushListener> pushListeners = new ArrayList<>();
    private final List<IYWConversationUnreadChangeListener> unreadListeners = new ArrayList<>();

    public void addPushListener(IYWPushListener listener) {
        pushListeners.add(listener);
    }

    public void removePushListener(IYWPushListener listener) {
        pushListeners.remove(listener);
    }

    public void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
        unreadListeners.add(listener);
    }

    public int getAllUnreadCount() {
        return 0;
    }

    public YWConversation getConversationByUserId(String userId) {
        return new YWConversation();
    }

    public YWConversation getTribeConversation(long tribeId) {
        return new YWConversation();
    }
}
