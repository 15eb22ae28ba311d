/*
 * Holds one member as 38 text fields and one int; some fields have only a getter or only a setter.
 * Nothing is derived or checked, so a field never filled stays null and is_like stays 0, and each
 * setter stores its argument unchanged. Being Serializable, the whole object, every field
 * included, goes into a Bundle or is written and read back as one unit.
 */
package com.pelvibex.ukongm.bean;

import java.io.Serializable;

/**
 * The logged-in member, as the login endpoint answers it and as UserManage stores it. The older
 * screens also use it for any member they show (id, profile texts, like state, chat and reply
 * fields), fill it through BeansUtil and pass it in Bundles, so it is Serializable.
 */
public class User implements Serializable {
    /**
     * Fixed so that a User written earlier still reads after compatible field changes; changing it
     * makes old copies fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * memberId has only a getter, so no method of this class sets it; it is filled by Gson or by
     * deserialization.
     */
    private String memberId;
    private String token;
    /**
     * chat_id/chat_password and chatId/chatPas are separate pairs. Setting chatId leaves chat_id
     * untouched, so code reading the other spelling sees null.
     */
    private String chat_id;
    private String chat_password;
    private String mobile;
    private String headerpic;
    private String nickname;
    private String sex;
    /**
     * A flag kept as the text sent; no value is interpreted here.
     */
    private String is_pay_passwd;
    private String id;
    private String chatId;
    private String chatPas;
    /**
     * The unread count is kept as text; a badge must parse it and handle null.
     */
    private String chatUnRead;
    private String imId;
    private String imPas;
    private String app_register_id;
    private String password;
    private String status;
    /**
     * Coded values and their display names sit side by side, for example sex with sexName and city
     * with cityName. Setting one does not update the other, so both must be set together.
     */
    private String sexName;
    private String age;
    private String birthday;
    private String constellation;
    private String city;
    private String cityName;
    private String sign;
    private String animate;
    /**
     * The only int field: a member without an is_like key parses as 0, while like_count stays
     * null. A like change needs both setters, for example is_like 1 and like_count from "7" to
     * "8".
     */
    private int is_like;
    private String like_count;
    private String isStore;
    private String userJobs;
    private String userJobsName;
    private String userStatus;
    private String userStatusName;
    private String userStyle;
    private String userStyleName;
    /**
     * The reply fields sit on the same object as the profile fields. A User built only for a reply
     * keeps null profile data unless those setters are also called.
     */
    private String comment;
    private String isReply;
    private String create_time;
    private String replyNickName;

    public String getMemberId() {
        return memberId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Replaces only the token; every other field keeps its value.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public String getChat_password() {
        return chat_password;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setChatPas(String chatPas) {
        this.chatPas = chatPas;
    }

    public String getChatUnRead() {
        return chatUnRead;
    }

    public void setChatUnRead(String chatUnRead) {
        this.chatUnRead = chatUnRead;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public void setImPas(String imPas) {
        this.imPas = imPas;
    }

    public void setApp_register_id(String app_register_id) {
        this.app_register_id = app_register_id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSexName() {
        return sexName;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAnimate() {
        return animate;
    }

    public void setAnimate(String animate) {
        this.animate = animate;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getIsStore() {
        return isStore;
    }

    public void setIsStore(String isStore) {
        this.isStore = isStore;
    }

    public String getUserJobs() {
        return userJobs;
    }

    public void setUserJobs(String userJobs) {
        this.userJobs = userJobs;
    }

    public String getUserJobsName() {
        return userJobsName;
    }

    public void setUserJobsName(String userJobsName) {
        this.userJobsName = userJobsName;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getUserStatusName() {
        return userStatusName;
    }

    public void setUserStatusName(String userStatusName) {
        this.userStatusName = userStatusName;
    }

    public void setUserStyle(String userStyle) {
        this.userStyle = userStyle;
    }

    public String getUserStyleName() {
        return userStyleName;
    }

    public void setUserStyleName(String userStyleName) {
        this.userStyleName = userStyleName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setIsReply(String isReply) {
        this.isReply = isReply;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setReplyNickName(String replyNickName) {
        this.replyNickName = replyNickName;
    }
}
