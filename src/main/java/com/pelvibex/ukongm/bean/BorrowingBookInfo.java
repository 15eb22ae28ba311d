package com.pelvibex.ukongm.bean;

/**
 * The book on loan (data of Book/borrowingBookInfo), filled by Gson; borrowed_time is unix seconds.
 */
public class BorrowingBookInfo {
    private String image;
    private String book_name;
    private String borrowed_time;
    private String b_time;
    private String money;

    public String getImage() {
        return image;
    }

    public String getBook_name() {
        return book_name;
    }

    public String getBorrowed_time() {
        return borrowed_time;
    }

    public String getB_time() {
        return b_time;
    }

    public String getMoney() {
        return money;
    }
}
