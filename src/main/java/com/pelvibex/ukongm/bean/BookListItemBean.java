/*
 * Holds one book in a list: id, title, author, description, cover image, and the like state with
 * its counts. Only is_like, like_num and re_num have setters, so those can be updated in place
 * while every other field stays as parsed.
 */
package com.pelvibex.ukongm.bean;

/**
 * One book of Book/bookList, filled by Gson.
 */
public class BookListItemBean {
    private String id;
    private String book_name;
    private String author;
    private String description;
    private String image;
    private String is_like;
    private String like_num;
    /**
     * Setting re_num to a new value is the only way to change it, since this class does no
     * counting of its own.
     */
    private String re_num;

    public String getId() {
        return id;
    }

    public String getBook_name() {
        return book_name;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public String getRe_num() {
        return re_num;
    }

    public void setRe_num(String re_num) {
        this.re_num = re_num;
    }
}
