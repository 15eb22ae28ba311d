/*
 * Holds an id, a name, two doubles g_num and g_cost, and a list of GlobalBean entries. It parcels
 * them in the order id, name, g_num, g_cost, list, so the Parcel constructor can read them back in
 * the same order.
 */
package com.pelvibex.ukongm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MenuSpacsBean implements Parcelable{

    private String id;
    private String name;
    private double g_num;
    private double g_cost;

    public double getG_cost() {
        return g_cost;
    }

    public void setG_cost(double g_cost) {
        this.g_cost = g_cost;
    }

    public double getG_num() {
        return g_num;
    }

    public void setG_num(double g_num) {
        this.g_num = g_num;
    }

    private List<GlobalBean> spacs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * When spacs is null, creates and stores an empty list, so callers can add to the result
     * directly. The list returned is the stored one, not a copy.
     */
    public List<GlobalBean> getSpacs() {
        if (spacs==null){
            spacs=new ArrayList<>();
        }
        return spacs;
    }

    public void setSpacs(List<GlobalBean> spacs) {
        this.spacs = spacs;
    }

    public MenuSpacsBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeDouble(this.g_num);
        dest.writeDouble(this.g_cost);

        // Writes the field rather than calling getSpacs, so a null list stays null. writeTypedList
        // records a null marker, createTypedArrayList returns null on read, and getSpacs later
        // replaces that null with an empty list.
        dest.writeTypedList(spacs);
    }

    protected MenuSpacsBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();

        this.g_num = in.readDouble();
        this.g_cost = in.readDouble();

        this.spacs = in.createTypedArrayList(GlobalBean.CREATOR);
    }

    public static final Creator<MenuSpacsBean> CREATOR = new Creator<MenuSpacsBean>() {
        @Override
        public MenuSpacsBean createFromParcel(Parcel source) {
            return new MenuSpacsBean(source);
        }

        @Override
        public MenuSpacsBean[] newArray(int size) {
            return new MenuSpacsBean[size];
        }
    };
}
