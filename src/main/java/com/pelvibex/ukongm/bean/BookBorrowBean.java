package com.pelvibex.ukongm.bean;

/**
 * One record of the member's borrow history (Book/borrowLog). A record with an empty end_time and
 * status "0" is the book currently on loan.
 */
public class BookBorrowBean {
    private String id;
    private String book_name;
    private String image;
    private String money;
    private String start_time;
    private String end_time;
    private String status;

    public String getId() {
        return id;
    }

    public String getBook_name() {
        return book_name;
    }

    public String getImage() {
        return image;
    }

    public String getMoney() {
        return money;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getStatus() {
        return status;
    }
}
