package com.pelvibex.ukongm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An id and a name, such as the option picked in one spec group of a dish. Parcelable so that it
 * travels inside MenuSpacsBean and GlobalBeanList.
 */
public class GlobalBean implements Parcelable {
    private String id;
    private String name;

    public GlobalBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    protected GlobalBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public static final Creator<GlobalBean> CREATOR = new Creator<GlobalBean>() {
        @Override
        public GlobalBean createFromParcel(Parcel source) {
            return new GlobalBean(source);
        }

        @Override
        public GlobalBean[] newArray(int size) {
            return new GlobalBean[size];
        }
    };
}
