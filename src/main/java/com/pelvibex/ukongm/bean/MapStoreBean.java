/*
 * Holds a visited store's position, visit count, title, address and logo as strings, and writes
 * them to and rebuilds them from a Parcel so that an instance can move between components.
 */
package com.pelvibex.ukongm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A store a member has visited (Member/storePositionNum), plotted on the map. position is
 * "lat,lng" and num the visit count as an integer string. Parcelable so a marker can carry it.
 */
public class MapStoreBean implements Parcelable {
    /**
     * Splitting on the comma gives the two coordinates, e.g. "31.2,121.4" yields 31.2 and 121.4
     * after Double.parseDouble.
     */
    private String position;
    private String num;
    private String title;
    private String address;
    private String logo;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getNum() {
        return num;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getLogo() {
        return logo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go into the Parcel in the order position, num, title, address, logo. The Parcel
        // constructor must read them in that same order, or values land in the wrong fields.
        dest.writeString(this.position);
        dest.writeString(this.num);
        dest.writeString(this.title);
        dest.writeString(this.address);
        dest.writeString(this.logo);
    }

    protected MapStoreBean(Parcel in) {
        this.position = in.readString();
        this.num = in.readString();
        this.title = in.readString();
        this.address = in.readString();
        this.logo = in.readString();
    }

    public static final Creator<MapStoreBean> CREATOR = new Creator<MapStoreBean>() {
        @Override
        public MapStoreBean createFromParcel(Parcel source) {
            return new MapStoreBean(source);
        }

        @Override
        public MapStoreBean[] newArray(int size) {
            return new MapStoreBean[size];
        }
    };
}
