package com.pelvibex.ukongm.bean;

/** How a payment is made: its id as the server takes it, and its name. */
public enum PayType {
    ALI(1, "支付宝"), WX(2, "微信"), BALANCE(3, "余额"),
    PAY_BOOK_ALI(1, "支付宝"), PAY_BOOK_WX(2, "微信"), PAY_BOOK_BALANCE(3, "余额");

    private final int id;
    private final String name;

    PayType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
