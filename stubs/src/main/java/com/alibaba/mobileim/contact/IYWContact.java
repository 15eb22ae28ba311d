package com.alibaba.mobileim.contact;

/** Plain stand-in: the author of a pushed message. */
public interface IYWContact {
    String getUserId();
}
