/*
 * Plain data holder for one user's profile details: scalar fields with a getter and setter each,
 * plus two lists of nested HeaderListBean and PhotoListBean items. Unlike MainListBean, it does
 * not implement Parcelable, so it cannot be written to a Parcel as it stands. The accessors store
 * and return values unchanged, and nothing here fills or validates the fields.
 */
package com.pelvibex.ukongm.bean;

import java.util.List;

public class UserDetailBean {

    /**
     * id and himId are separate fields with no link between them in this class, and each is set
     * and read on its own.
     */
    private String id;
    private String himId;
    private String headerpic;
    private String chat_id;
    private String isFollow;
    private String nickname;
    private String sex;
    private String birthday;
    /**
     * birthday_name is declared, with its accessors, ahead of the remaining fields. Declaration
     * order has no effect here, because nothing in this class serializes fields by position.
     */
    private String birthday_name;

    public String getBirthday_name() {
        return birthday_name;
    }

    public void setBirthday_name(String birthday_name) {
        this.birthday_name = birthday_name;
    }

    private String city;
    private String signnature;
    private String userjobs;
    /**
     * is_store, like isFollow, is a String rather than a boolean or int, so any test on it has to
     * compare strings.
     */
    private String is_store;
    private String headerpic_id;
    private String avatar;
    private String sexName;
    private String cityName;
    private String age;
    private String constellation;
    private String userJobsName;
    private String userStatusName;
    private String userStyleName;
    private String animate;
    /**
     * The like counters and flags are ints with the same names and types as in MainListBean, and
     * they default to 0 when unset.
     */
    private int like_count;
    private int is_like;
    private int not_like_count;
    private int is_not_like;
    /**
     * in_store_num is a String here but an int in MainListBean. Moving a value between the two
     * classes therefore needs a conversion such as Integer.parseInt, which throws on null or
     * non-numeric text.
     */
    private String in_store_num;
    /**
     * Both lists stay null until their setters are called, so callers must check for null before
     * iterating over them.
     */
    private List<HeaderListBean> headerList;
    private List<PhotoListBean> photoList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHimId() {
        return himId;
    }

    public void setHimId(String himId) {
        this.himId = himId;
    }

    public String getHeaderpic() {
        return headerpic;
    }

    public void setHeaderpic(String headerpic) {
        this.headerpic = headerpic;
    }

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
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

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSignnature() {
        return signnature;
    }

    public void setSignnature(String signnature) {
        this.signnature = signnature;
    }

    public String getUserjobs() {
        return userjobs;
    }

    public void setUserjobs(String userjobs) {
        this.userjobs = userjobs;
    }

    public String getIs_store() {
        return is_store;
    }

    public void setIs_store(String is_store) {
        this.is_store = is_store;
    }

    public String getHeaderpic_id() {
        return headerpic_id;
    }

    public void setHeaderpic_id(String headerpic_id) {
        this.headerpic_id = headerpic_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSexName() {
        return sexName;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getUserJobsName() {
        return userJobsName;
    }

    public void setUserJobsName(String userJobsName) {
        this.userJobsName = userJobsName;
    }

    public String getUserStatusName() {
        return userStatusName;
    }

    public void setUserStatusName(String userStatusName) {
        this.userStatusName = userStatusName;
    }

    public String getUserStyleName() {
        return userStyleName;
    }

    public void setUserStyleName(String userStyleName) {
        this.userStyleName = userStyleName;
    }

    public String getAnimate() {
        return animate;
    }

    public void setAnimate(String animate) {
        this.animate = animate;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getNot_like_count() {
        return not_like_count;
    }

    public void setNot_like_count(int not_like_count) {
        this.not_like_count = not_like_count;
    }

    public int getIs_not_like() {
        return is_not_like;
    }

    public void setIs_not_like(int is_not_like) {
        this.is_not_like = is_not_like;
    }

    public String getIn_store_num() {
        return in_store_num;
    }

    public void setIn_store_num(String in_store_num) {
        this.in_store_num = in_store_num;
    }

    /**
     * Returns the stored list itself, so changes made through the result affect this bean.
     */
    public List<HeaderListBean> getHeaderList() {
        return headerList;
    }

    public void setHeaderList(List<HeaderListBean> headerList) {
        this.headerList = headerList;
    }

    public List<PhotoListBean> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<PhotoListBean> photoList) {
        this.photoList = photoList;
    }

    /**
     * One entry of headerList: an id, an image string and an int isCheck.
     */
    public static class HeaderListBean {

        private String headId;
        private String img;
        private int isCheck;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getHeadId() {
            return headId;
        }

        public void setHeadId(String headId) {
            this.headId = headId;
        }

        /**
         * isCheck is an int, not a boolean, and this class sets no meaning or range on it. It
         * reads 0 when never set.
         */
        public int getIsCheck() {
            return isCheck;
        }

        public void setIsCheck(int isCheck) {
            this.isCheck = isCheck;
        }
    }

    /**
     * One entry of photoList, holding a single pic string.
     */
    public static class PhotoListBean {

        private String pic;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
