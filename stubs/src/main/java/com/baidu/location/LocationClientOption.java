// Plain stand-in for the Baidu location SDK, not served by any registry.
package com.baidu.location;

/** Options of a {@link LocationClient}; only the scan span changes what this stand-in does. */
public class LocationClientOption {
    private boolean openGps;
    private String coorType = "bd09ll";
    private int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes; 0 asks for one fix only. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    int getScanSpan() {
        return scanSpan;
    }
}
