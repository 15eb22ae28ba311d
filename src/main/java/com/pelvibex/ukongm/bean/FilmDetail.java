/*
 * Pairs one film with its list of comments; both fields start null and are set separately, so a
 * reader must check each before use.
 */
package com.pelvibex.ukongm.bean;

import java.util.List;

/**
 * A film with its comments (film/getFilmInfo), filled by BeansUtil.getFilmDetali.
 */
public class FilmDetail {
    private Film film;
    private List<Comment2> comment2;

    public Film getFilm() {
        return film;
    }

    public void setFilm(Film film) {
        this.film = film;
    }

    public List<Comment2> getComment2() {
        return comment2;
    }

    public void setComment2(List<Comment2> comment2) {
        this.comment2 = comment2;
    }
}
