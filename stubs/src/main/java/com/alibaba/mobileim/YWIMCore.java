package com.alibaba.mobileim;

import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.login.IYWConnectionListener;

import java.util.ArrayList;
import java.util.List;

/** Plain stand-in for the IM core of one user: its services and connection listeners. */
public class YWIMCore {
    private final IYWConversationService conversationService = new IYWConversationService();
    private final IYWLoginService loginService = new IYWLoginService();
    private final List<IYWConnectionListener> connectionListeners = new ArrayList<>();

    YWIMCore(String userId) {
    }

    public IYWConversationService getConversationService() {
        return conversationService;
    }

    public IYWLoginService getLoginService() {
        return loginService;
    }

    /**
     * Stored listeners are never called here, while the SDK reports disconnects and reconnects to
     * them.
     */
    public void addConnectionListener(IYWConnectionListener listener) {
        connectionListeners.add(listener);
    }
}
