/*
 * Keeps a tag's dictionary value, description and checked flag as strings; the explicit
 * serialVersionUID of 1 keeps the serialized identifier fixed when fields change.
 */
package com.pelvibex.ukongm.bean;

import java.io.Serializable;

/**
 * A profile tag (status or style) with its checked flag; tag lists travel in Bundles.
 */
public class Lable implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The checked flag is a string, so it is compared as text, not as a boolean.
     */
    private String ischeck;
    private String dicValue;
    private String dicDescription;

    public String getIscheck() {
        return ischeck;
    }

    public void setIscheck(String ischeck) {
        this.ischeck = ischeck;
    }

    public String getDicValue() {
        return dicValue;
    }

    public void setDicValue(String dicValue) {
        this.dicValue = dicValue;
    }

    public String getDicDescription() {
        return dicDescription;
    }

    public void setDicDescription(String dicDescription) {
        this.dicDescription = dicDescription;
    }
}
