/*
 * Models the meal-info answer as a tree. SetMealBean holds status and one DataBean, and DataBean
 * holds the spec groups with their options and the set-meal groups with their dishes. Every level
 * is Parcelable and writes its fields in a fixed order, which its Parcel constructor reads back in
 * the same order. This lets the whole tree cross to another screen as one Intent extra. Counts and
 * picks changed after parsing travel inside the parcel with the rest of the tree.
 */
package com.pelvibex.ukongm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole Food/mealInfo answer for a dish: its spec groups and, for a set meal, the groups of
 * dishes to pick from. Parcelable so the set-meal screen receives it; the pick counts (type_num,
 * slc_num) and picks (spacs) are kept on it by that screen.
 */
public class SetMealBean implements Parcelable {
    private String status;
    /**
     * May be null if the answer lacks data; writeParcelable then writes a null marker, and
     * readParcelable returns null for it.
     */
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Status is written first and data second, and the Parcel constructor reads them in
        // exactly this order. Any added field must go in the same position on both sides, or every
        // later value is misread.
        dest.writeString(this.status);
        dest.writeParcelable(this.data, flags);
    }

    protected SetMealBean(Parcel in) {
        this.status = in.readString();
        // The class loader lets the Parcel find DataBean when it rebuilds the nested object;
        // DataBean's own CREATOR does the reading.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    /**
     * Android looks this public static field up by the name CREATOR when unparcelling; without it,
     * reading a SetMealBean from an Intent throws.
     */
    public static final Creator<SetMealBean> CREATOR = new Creator<SetMealBean>() {
        @Override
        public SetMealBean createFromParcel(Parcel source) {
            return new SetMealBean(source);
        }

        @Override
        public SetMealBean[] newArray(int size) {
            return new SetMealBean[size];
        }
    };

    /** spec is null for a dish without options. */
    public static class DataBean implements Parcelable {
        private List<SpecBean> spec;
        /**
         * Gson fills this from a key named either linkMenu or link_menu, so both spellings parse
         * into the same list; with neither key it stays null.
         */
        @SerializedName(value = "linkMenu", alternate = {"link_menu"})
        private List<LinkMenuBeanX> linkMenu;

        public List<SpecBean> getSpec() {
            return spec;
        }

        public List<LinkMenuBeanX> getLinkMenu() {
            return linkMenu;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // For a null list, writeTypedList writes a count of -1, and createTypedArrayList turns
            // that back into null. So a dish without options still has a null spec after the round
            // trip, not an empty list.
            dest.writeTypedList(this.spec);
            dest.writeTypedList(this.linkMenu);
        }

        protected DataBean(Parcel in) {
            // Reads spec before linkMenu, matching the write order above.
            this.spec = in.createTypedArrayList(SpecBean.CREATOR);
            this.linkMenu = in.createTypedArrayList(LinkMenuBeanX.CREATOR);
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        /** A spec group (for example size) with its options. */
        public static class SpecBean implements Parcelable {
            private String id;
            private String name;
            private List<SpecsBean> specs;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<SpecsBean> getSpecs() {
                return specs;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.id);
                dest.writeString(this.name);
                // Options follow id and name. An empty specs list parcels as a count of 0 and
                // comes back as an empty list, not null.
                dest.writeTypedList(this.specs);
            }

            protected SpecBean(Parcel in) {
                this.id = in.readString();
                this.name = in.readString();
                this.specs = in.createTypedArrayList(SpecsBean.CREATOR);
            }

            public static final Creator<SpecBean> CREATOR = new Creator<SpecBean>() {
                @Override
                public SpecBean createFromParcel(Parcel source) {
                    return new SpecBean(source);
                }

                @Override
                public SpecBean[] newArray(int size) {
                    return new SpecBean[size];
                }
            };

            /** One option of a spec group. */
            public static class SpecsBean implements Parcelable {
                private String id;
                private String name;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // The option has only id and name, so it round-trips fully as two strings in
                    // this order.
                    dest.writeString(this.id);
                    dest.writeString(this.name);
                }

                protected SpecsBean(Parcel in) {
                    this.id = in.readString();
                    this.name = in.readString();
                }

                public static final Creator<SpecsBean> CREATOR = new Creator<SpecsBean>() {
                    @Override
                    public SpecsBean createFromParcel(Parcel source) {
                        return new SpecsBean(source);
                    }

                    @Override
                    public SpecsBean[] newArray(int size) {
                        return new SpecsBean[size];
                    }
                };
            }
        }

        /**
         * A group of a set meal: limited_num dishes are taken from link_menu, chosen by the user
         * when is_limited is "1". type_num counts the dishes picked so far.
         */
        public static class LinkMenuBeanX implements Parcelable {
            private String name;
            private String is_limited;
            /**
             * Both counts are ints, so a missing key leaves 0. With limited_num 2 and type_num 1,
             * one more dish is still to be picked under the rule above.
             */
            private int limited_num;
            private int type_num;
            private List<LinkMenuBean> link_menu;

            public String getName() {
                return name;
            }

            public String getIs_limited() {
                return is_limited;
            }

            public int getLimited_num() {
                return limited_num;
            }

            public int getType_num() {
                return type_num;
            }

            /**
             * The pick count is parcelled, so a value set before sending arrives with the group.
             */
            public void setType_num(int type_num) {
                this.type_num = type_num;
            }

            public List<LinkMenuBean> getLink_menu() {
                return link_menu;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.name);
                dest.writeString(this.is_limited);
                // The ints sit between the strings and the list. The readInt calls below must come
                // at the same place, or the list's count is read as a number.
                dest.writeInt(this.limited_num);
                dest.writeInt(this.type_num);
                dest.writeTypedList(this.link_menu);
            }

            protected LinkMenuBeanX(Parcel in) {
                this.name = in.readString();
                this.is_limited = in.readString();
                this.limited_num = in.readInt();
                this.type_num = in.readInt();
                this.link_menu = in.createTypedArrayList(LinkMenuBean.CREATOR);
            }

            public static final Creator<LinkMenuBeanX> CREATOR = new Creator<LinkMenuBeanX>() {
                @Override
                public LinkMenuBeanX createFromParcel(Parcel source) {
                    return new LinkMenuBeanX(source);
                }

                @Override
                public LinkMenuBeanX[] newArray(int size) {
                    return new LinkMenuBeanX[size];
                }
            };

            /**
             * A dish of a set-meal group. slc_num counts how many times it is picked and spacs
             * holds one entry per pick.
             */
            public static class LinkMenuBean implements Parcelable {
                private String id;
                private String name;
                private String image;
                /**
                 * Zero when the answer has no slc_num key; a dish picked twice holds 2 here and
                 * two entries in spacs.
                 */
                private int slc_num;
                private List<MenuSpacsBean> spacs;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getImage() {
                    return image;
                }

                public int getSlc_num() {
                    return slc_num;
                }

                /**
                 * Sets the count only; the spacs list is not trimmed or grown to match, so the
                 * caller keeps the two in step.
                 */
                public void setSlc_num(int slc_num) {
                    this.slc_num = slc_num;
                }

                /** Never null: an empty list is created and kept, so picks added to it stay. */
                public List<MenuSpacsBean> getSpacs() {
                    // Without this, a dish parsed without a spacs key, or unparcelled from a null
                    // list, would return null, and the first add would throw a
                    // NullPointerException.
                    if (spacs == null) {
                        spacs = new ArrayList<>();
                    }
                    return spacs;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.id);
                    dest.writeString(this.name);
                    dest.writeString(this.image);
                    dest.writeInt(this.slc_num);
                    // Writes the field rather than calling getSpacs(). A list that was never asked
                    // for goes out as null and comes back null, and getSpacs creates it again on
                    // first use.
                    dest.writeTypedList(this.spacs);
                }

                protected LinkMenuBean(Parcel in) {
                    this.id = in.readString();
                    this.name = in.readString();
                    this.image = in.readString();
                    this.slc_num = in.readInt();
                    // Reads after slc_num, matching the write order, using the pick type's own
                    // CREATOR.
                    this.spacs = in.createTypedArrayList(MenuSpacsBean.CREATOR);
                }

                public static final Creator<LinkMenuBean> CREATOR = new Creator<LinkMenuBean>() {
                    @Override
                    public LinkMenuBean createFromParcel(Parcel source) {
                        return new LinkMenuBean(source);
                    }

                    @Override
                    public LinkMenuBean[] newArray(int size) {
                        return new LinkMenuBean[size];
                    }
                };
            }
        }
    }
}
