/*
 * Holds a store page as eight strings and three string lists, each set by its own setter; nothing
 * is derived or checked, so a field never set stays null.
 */
package com.pelvibex.ukongm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The store page of Store/storeInfo, filled by BeansUtil.getStroeMsg; passed in a Bundle.
 */
public class StroeMsg implements Serializable {
    /**
     * Fixed so that a page serialized into a Bundle reads back even after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String address;
    private String content;
    private String tel;
    /**
     * isMore is text, kept exactly as set; callers compare the string, not a boolean.
     */
    private String isMore;
    private String isStore;
    private String logo;
    private String tag;
    /**
     * The setters store each list by reference and do not copy it, so later changes to a passed
     * list show here too. The list object itself must be Serializable, as ArrayList is, or writing
     * the Bundle fails.
     */
    private List<String> feature_image;
    private List<String> storeList;
    private List<String> storeMemberList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getIsMore() {
        return isMore;
    }

    public void setIsMore(String isMore) {
        this.isMore = isMore;
    }

    public void setIsStore(String isStore) {
        this.isStore = isStore;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<String> getFeature_image() {
        return feature_image;
    }

    public void setFeature_image(List<String> feature_image) {
        this.feature_image = feature_image;
    }

    public List<String> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<String> storeList) {
        this.storeList = storeList;
    }

    public List<String> getStoreMemberList() {
        return storeMemberList;
    }

    public void setStoreMemberList(List<String> storeMemberList) {
        this.storeMemberList = storeMemberList;
    }
}
