package com.alibaba.mobileim.conversation;

/** Plain stand-in: a pushed IM message. */
public interface YWMessage {
    String getContent();

    int getSubType();

    String getAuthorUserId();
}
