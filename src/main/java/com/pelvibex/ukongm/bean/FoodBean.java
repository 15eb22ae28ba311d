/*
 * Holds one dish's data, mostly as strings, plus cart state: a selection count, a grouped quantity
 * and price, and a list of spec lists that CartBean keeps at one entry per selected unit. The
 * getters for the list, the count and g_num turn null into an empty list or zero, so cart
 * arithmetic works on fresh objects. The class is Parcelable: writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order, and CREATOR rebuilds instances
 * through that constructor.
 */
package com.pelvibex.ukongm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FoodBean implements android.os.Parcelable {
    private String id;//菜品ID
    private String cost;//菜品价
    private String info;//描述
    private String name;//菜品名称
    private String is_none;//点餐中 1表示 0不可点餐
    private String image;//图片
    private String is_sale;//是否在售
    private String is_meal;//是否参与套餐 0否1是
    private String meal_num;//参与几次
    /**
     * Nullable; getSeclec_num reads null as 0, and writeValue keeps null intact across parceling.
     */
    private Integer seclec_num;//已点数量
    private String min_mete;//最小支持数量
    private String max_mete;//最大支持数量
    private Double g_num;//单个同类菜归类数量
    private double g_cost;//单个菜归类价格
    private List<MenuSpacsBeanList> menuSpacs;

    /**
     * Creates the list on first access and stores it in the field, so callers such as CartBean can
     * add to it without a null check.
     */
    public List<MenuSpacsBeanList> getMenuSpacs() {
        if (menuSpacs == null) {
            menuSpacs = new ArrayList<>();
        }
        return menuSpacs;
    }

    public double getG_cost() {
        return g_cost;
    }

    public void setG_cost(double g_cost) {
        this.g_cost = g_cost;
    }

    public Double getG_num() {
        return g_num == null ? 0 : g_num;
    }

    public void setG_num(Double g_num) {
        this.g_num = g_num;
    }

    public String getMin_mete() {
        return min_mete;
    }

    public void setMin_mete(String min_mete) {
        this.min_mete = min_mete;
    }

    public String getMax_mete() {
        return max_mete;
    }

    public void setMax_mete(String max_mete) {
        this.max_mete = max_mete;
    }

    /**
     * Two overloads exist: a call with an int binds to the int version, while a call with an
     * Integer object binds to this one.
     */
    public void setSeclec_num(Integer seclec_num) {
        this.seclec_num = seclec_num;
    }

    public void setMenuSpacs(List<MenuSpacsBeanList> menuSpacs) {
        this.menuSpacs = menuSpacs;
    }

    public int getSeclec_num() {
        return seclec_num == null ? 0 : seclec_num;
    }

    public void setSeclec_num(int seclec_num) {
        this.seclec_num = seclec_num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIs_none() {
        return is_none;
    }

    public void setIs_none(String is_none) {
        this.is_none = is_none;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIs_sale() {
        return is_sale;
    }

    public void setIs_sale(String is_sale) {
        this.is_sale = is_sale;
    }

    public String getIs_meal() {
        return is_meal;
    }

    public void setIs_meal(String is_meal) {
        this.is_meal = is_meal;
    }

    public String getMeal_num() {
        return meal_num;
    }

    public void setMeal_num(String meal_num) {
        this.meal_num = meal_num;
    }

    public FoodBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.cost);
        dest.writeString(this.info);
        dest.writeString(this.name);
        dest.writeString(this.is_none);
        dest.writeString(this.image);
        dest.writeString(this.is_sale);
        dest.writeString(this.is_meal);
        dest.writeString(this.meal_num);
        // writeValue is used for the boxed fields so that null survives the round trip, while the
        // primitive g_cost uses writeDouble.
        dest.writeValue(this.seclec_num);
        dest.writeString(this.min_mete);
        dest.writeString(this.max_mete);
        dest.writeValue(this.g_num);
        dest.writeDouble(this.g_cost);
        // A null list is written as absent and comes back as null, which getMenuSpacs then turns
        // into an empty list.
        dest.writeTypedList(this.menuSpacs);
    }

    protected FoodBean(Parcel in) {
        this.id = in.readString();
        this.cost = in.readString();
        this.info = in.readString();
        this.name = in.readString();
        this.is_none = in.readString();
        this.image = in.readString();
        this.is_sale = in.readString();
        this.is_meal = in.readString();
        this.meal_num = in.readString();
        // Reads must follow the write order above; adding or reordering a field on one side only
        // would shift every later value.
        this.seclec_num = (Integer) in.readValue(Integer.class.getClassLoader());
        this.min_mete = in.readString();
        this.max_mete = in.readString();
        this.g_num = (Double) in.readValue(Double.class.getClassLoader());
        this.g_cost = in.readDouble();
        // Relies on MenuSpacsBeanList.CREATOR to rebuild each spec list.
        this.menuSpacs = in.createTypedArrayList(MenuSpacsBeanList.CREATOR);
    }

    public static final Parcelable.Creator<FoodBean> CREATOR = new Parcelable.Creator<FoodBean>() {
        @Override
        public FoodBean createFromParcel(Parcel source) {
            return new FoodBean(source);
        }

        @Override
        public FoodBean[] newArray(int size) {
            return new FoodBean[size];
        }
    };
}
