package com.pelvibex.ukongm.bean;

/**
 * The content of a member's QR code, written as JSON by QrCodeActivity and read back from a scan.
 * time is in unix seconds; type "1" marks a member code.
 */
public class UserQRBean {
    private String member_id;
    private String token;
    private String time;
    private String nickname;
    private String type;
    private String sex;

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
