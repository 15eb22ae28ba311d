/*
 * Carries one entry's profile data as private fields, each with a getter and setter, and
 * implements Parcelable so an instance can be flattened into an Android Parcel and rebuilt.
 * writeToParcel writes the fields in a fixed order, and the protected Parcel constructor reads
 * them back in exactly that order. CREATOR sends unmarshalling to that constructor. The accessors
 * do no conversion or checking, so any value, including null, passes through unchanged.
 */
package com.pelvibex.ukongm.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MainListBean implements Parcelable{

    /**
     * These raw string values are written first to the parcel, in declaration order from sex to
     * s_num. Any of them may be null, because Parcel.writeString records null and readString
     * returns it.
     */
    private String sex;
    private String nickname;
    private String headerpic;
    private String birthday;
    private String userjobs;
    private String userstatus;
    private String userstyle;
    private String city;
    private String num;
    private String p_num;
    private String s_num;

    /**
     * The four counters and flags are ints, so they default to 0 when never set and go through the
     * parcel with writeInt rather than writeString.
     */
    private int like_count;
    private int is_like;
    private int not_like_count;
    private int is_not_like;
    private String chat_id;
    private String isStore;
    private String animate;

    /**
     * The name fields, age and constellation are strings kept apart from the raw sex, userjobs,
     * userstatus and userstyle values. Nothing in this class derives one from the other, so each
     * must be set on its own.
     */
    private String sexName;
    private String userJobsName;
    private String userStatusName;
    private String userStyleName;
    private String age;
    private String constellation;

    /**
     * in_store_num is an int here, and it is parcelled between constellation and memberId rather
     * than with the other ints.
     */
    private int in_store_num;
    private String memberId;
    private String cityName;

    private int level;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeaderpic() {
        return headerpic;
    }

    public void setHeaderpic(String headerpic) {
        this.headerpic = headerpic;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getUserjobs() {
        return userjobs;
    }

    public void setUserjobs(String userjobs) {
        this.userjobs = userjobs;
    }

    public String getUserstatus() {
        return userstatus;
    }

    public void setUserstatus(String userstatus) {
        this.userstatus = userstatus;
    }

    public String getUserstyle() {
        return userstyle;
    }

    public void setUserstyle(String userstyle) {
        this.userstyle = userstyle;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getP_num() {
        return p_num;
    }

    public void setP_num(String p_num) {
        this.p_num = p_num;
    }

    public String getS_num() {
        return s_num;
    }

    public void setS_num(String s_num) {
        this.s_num = s_num;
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

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }


    public String getIsStore() {
        return isStore;
    }

    public void setIsStore(String isStore) {
        this.isStore = isStore;
    }

    public String getAnimate() {
        return animate;
    }

    public void setAnimate(String animate) {
        this.animate = animate;
    }

    public String getSexName() {
        return sexName;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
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


    public int getIn_store_num() {
        return in_store_num;
    }

    public void setIn_store_num(int in_store_num) {
        this.in_store_num = in_store_num;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }


    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Returns 0 because no field holds a file descriptor that the parcel would need to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 28 values and ignores flags. The order is a contract with the Parcel constructor: a
     * Parcel carries no field names, so each read takes whatever value sits next.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(sex);
        dest.writeString(nickname);
        dest.writeString(headerpic);
        dest.writeString(birthday);
        dest.writeString(userjobs);
        dest.writeString(userstatus);
        dest.writeString(userstyle);
        dest.writeString(city);
        dest.writeString(num);
        dest.writeString(p_num );
        dest.writeString(s_num );
        // The ints sit between s_num and chat_id. Moving one of these writes without moving its
        // matching read would make every later read pick up the wrong slot.
        dest.writeInt(like_count);
        dest.writeInt(is_like);
        dest.writeInt(not_like_count);
        dest.writeInt(is_not_like);
        dest.writeString(chat_id );
        dest.writeString(isStore );
        dest.writeString(animate);

        dest.writeString(sexName );
        dest.writeString(userJobsName );
        dest.writeString(userStatusName );
        dest.writeString(userStyleName );
        dest.writeString(age );
        dest.writeString(constellation );

        // Suppose this writeInt were moved after memberId while the constructor stayed as it is.
        // memberId would then be read from the int slot, and every value after it would shift by
        // one.
        dest.writeInt(in_store_num);

        dest.writeString(memberId );
        dest.writeString(cityName);

        dest.writeInt(level);



    }

    /**
     * Builds an empty instance to be filled through the setters: strings start as null and ints
     * start at 0.
     */
    public MainListBean() {

    }

    /**
     * Reads the values back in the same order writeToParcel wrote them, using readString for each
     * writeString and readInt for each writeInt. Adding a field means adding a matching write and
     * read at the same position in both methods.
     */
    protected MainListBean(Parcel in) {
        this.sex = in.readString();
        this.nickname = in.readString();
        this.headerpic = in.readString();
        this.birthday = in.readString();
        this.userjobs = in.readString();
        this.userstatus = in.readString();
        this.userstyle = in.readString();
        this.city = in.readString();
        this.num = in.readString();
        this.p_num = in.readString();
        this.s_num = in.readString();
        this.like_count = in.readInt();
        this.is_like = in.readInt();
        this.not_like_count = in.readInt();
        this.is_not_like = in.readInt();
        this.chat_id = in.readString();
        this.isStore = in.readString();
        this.animate = in.readString();
        this.sexName = in.readString();
        this.userJobsName = in.readString();
        this.userStatusName = in.readString();
        this.userStyleName = in.readString();
        this.age = in.readString();
        this.constellation = in.readString();

        // in_store_num, memberId, cityName and level are read last, matching their place at the
        // end of writeToParcel.
        this.in_store_num = in.readInt();
        this.memberId = in.readString();
        this.cityName = in.readString();

        this.level = in.readInt();
    }

    /**
     * Android looks up this static CREATOR to unmarshal the class. createFromParcel hands the
     * Parcel to the protected constructor, and newArray only allocates an array of nulls of the
     * requested size.
     */
    public static final Parcelable.Creator<MainListBean> CREATOR = new Parcelable.Creator<MainListBean>() {
        @Override
        public MainListBean createFromParcel(Parcel source) {
            return new MainListBean(source);
        }

        @Override
        public MainListBean[] newArray(int size) {
            return new MainListBean[size];
        }
    };
}
