/*
 * An ArrayList of MenuSpacsBean that is itself Parcelable, so the whole list passes through a
 * Parcel as one object.
 */
package com.pelvibex.ukongm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MenuSpacsBeanList extends ArrayList<MenuSpacsBean> implements Parcelable {
    public MenuSpacsBeanList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this);
    }

    /**
     * The list is empty when this runs. readTypedList fills it with entries rebuilt by
     * MenuSpacsBean.CREATOR, matching the writeTypedList(this) call in writeToParcel.
     */
    protected MenuSpacsBeanList(Parcel in) {
        in.readTypedList(this, MenuSpacsBean.CREATOR);
    }

    public static final Creator<MenuSpacsBeanList> CREATOR = new Creator<MenuSpacsBeanList>() {
        @Override
        public MenuSpacsBeanList createFromParcel(Parcel source) {
            return new MenuSpacsBeanList(source);
        }

        @Override
        public MenuSpacsBeanList[] newArray(int size) {
            return new MenuSpacsBeanList[size];
        }
    };
}
