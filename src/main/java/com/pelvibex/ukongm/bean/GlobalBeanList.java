/*
 * An ArrayList of GlobalBean that can travel in a Parcel: it writes its elements as a typed list,
 * and the Parcel constructor reads them back into itself with GlobalBean.CREATOR.
 */
package com.pelvibex.ukongm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GlobalBeanList extends ArrayList<GlobalBean> implements android.os.Parcelable {
    public GlobalBeanList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this);
    }

    protected GlobalBeanList(Parcel in) {
        // Fills this list in place; the elements must have been written with writeTypedList.
        in.readTypedList(this, GlobalBean.CREATOR);
    }

    public static final Parcelable.Creator<GlobalBeanList> CREATOR = new Parcelable.Creator<GlobalBeanList>() {
        @Override
        public GlobalBeanList createFromParcel(Parcel source) {
            return new GlobalBeanList(source);
        }

        @Override
        public GlobalBeanList[] newArray(int size) {
            return new GlobalBeanList[size];
        }
    };
}
