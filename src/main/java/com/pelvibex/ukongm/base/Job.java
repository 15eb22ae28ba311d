/*
 * Carries one occupation entry: its dictionary value and description, plus a check flag kept as a
 * string. Implements Serializable so an entry can be put into a Bundle or Intent.
 */
package com.pelvibex.ukongm.base;

import java.io.Serializable;

/**
 * An occupation of the job dictionary with its checked flag; returned in a Bundle.
 */
public class Job implements Serializable {
    /**
     * A fixed id keeps serialized entries readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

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
