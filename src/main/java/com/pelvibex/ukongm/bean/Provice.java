/*
 * Holds one region as four strings, each set one by one; all start null and no setter checks its
 * input, so callers must handle a null name or id.
 */
package com.pelvibex.ukongm.bean;

import java.io.Serializable;

/**
 * A region of Member/regionList with its checked flag; returned in a Bundle.
 */
public class Provice implements Serializable {
    /**
     * Fixed so that a serialized region still reads after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stored as text exactly as set; no value is interpreted here.
     */
    private String ischeck;
    private String regionId;
    private String regionNameEn;
    private String regionName;

    public String getIscheck() {
        return ischeck;
    }

    public void setIscheck(String ischeck) {
        this.ischeck = ischeck;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setRegionNameEn(String regionNameEn) {
        this.regionNameEn = regionNameEn;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }
}
