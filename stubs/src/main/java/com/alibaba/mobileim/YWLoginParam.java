package com.alibaba.mobileim;

/** Plain stand-in for the IM login parameters. */
public class YWLoginParam {
    private final String userId;

    private YWLoginParam(String userId) {
        this.userId = userId;
    }

    /**
     * Unlike the SDK's, this drops the password.
     */
    public static YWLoginParam createLoginParam(String userId, String password) {
        return new YWLoginParam(userId);
    }

    public String getUserId() {
        return userId;
    }
}
