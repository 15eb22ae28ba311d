/*
 * Holds one film record as plain string fields with getters and setters, so numeric values arrive
 * as text and any arithmetic on them needs a parse first.
 */
package com.pelvibex.ukongm.bean;

/**
 * One film of film/getFilmList or film/getFilmInfo, filled by BeansUtil.
 */
public class Film {
    private String id;
    private String name;
    private String county;
    private String cover;
    /**
     * Kept as text, so a value such as "120" must be parsed before any arithmetic, and
     * Integer.parseInt throws on a blank or non-numeric value.
     */
    private String mins;
    private String type;
    private String director;
    private String stars;
    private String show;
    private String info;
    private String create_time;

    /**
     * Getters return the stored reference directly, so any field that was never supplied stays
     * null and display code checks it before use.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getMins() {
        return mins;
    }

    public void setMins(String mins) {
        this.mins = mins;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getStars() {
        return stars;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
