package com.pelvibex.ukongm.bean;

/**
 * An occupation of the job picker (Member/jobsList): its dictionary value and its label.
 */
public class JobBean {
    private String dicValue;
    private String dicDescription;

    public String getDicValue() {
        return dicValue;
    }

    public String getDicDescription() {
        return dicDescription;
    }
}
