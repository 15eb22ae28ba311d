/*
 * Pairs a day string with its list of FilmHour entries. Both fields stay null until set, and
 * getHour returns the stored list reference itself.
 */
package com.pelvibex.ukongm.bean;

import java.util.List;

public class FilmDate {
    private  String day;                   //日期
    private List<FilmHour> hour;          //时段集合

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public List<FilmHour> getHour() {
        return hour;
    }

    public void setHour(List<FilmHour> hour) {
        this.hour = hour;
    }
}
