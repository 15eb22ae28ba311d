package com.pelvibex.ukongm.bean;

/**
 * The logged-in member, as the login endpoint answers it and as UserManage stores it.
 */
public class User {
    private String memberId;
    private String token;
    private String chat_id;
    private String chat_password;
    private String mobile;
    private String headerpic;
    private String nickname;
    private String sex;
    private String is_pay_passwd;

    public String getMemberId() {
        return memberId;
    }

    public String getToken() {
        return token;
    }

    public String getChat_id() {
        return chat_id;
    }

    public String getChat_password() {
        return chat_password;
    }

    public String getMobile() {
        return mobile;
    }

    public String getHeaderpic() {
        return headerpic;
    }

    public void setHeaderpic(String headerpic) {
        this.headerpic = headerpic;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIs_pay_passwd() {
        return is_pay_passwd;
    }

    public void setIs_pay_passwd(String is_pay_passwd) {
        this.is_pay_passwd = is_pay_passwd;
    }
}
