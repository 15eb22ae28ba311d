package com.umeng.socialize.bean;

/** Plain stand-in for Umeng's platforms. */
public enum SHARE_MEDIA {
    WEIXIN
}
