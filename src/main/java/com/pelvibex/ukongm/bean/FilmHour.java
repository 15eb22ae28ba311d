package com.pelvibex.ukongm.bean;

import java.util.List;

/**
 * One hour of a screening day with its minutes.
 */
public class FilmHour {
    private String hour;
    private List<String> minutes;

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public List<String> getMinutes() {
        return minutes;
    }

    public void setMinutes(List<String> minutes) {
        this.minutes = minutes;
    }
}
