package com.pelvibex.ukongm.bean;

import java.util.List;

/**
 * Screening times of a film (film/getFilmTime): cost in points and the bookable days.
 */
public class FilmTimeDetail {
    private String cost;
    private String year;
    private List<FilmDate> date;

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public List<FilmDate> getDate() {
        return date;
    }

    public void setDate(List<FilmDate> date) {
        this.date = date;
    }
}
