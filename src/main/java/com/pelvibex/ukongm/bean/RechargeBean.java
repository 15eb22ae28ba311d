/*
 * A plain holder for an id and two int balances, real_balance and present_balance, with no parsing
 * or validation. The ints default to 0 when never set.
 */
package com.pelvibex.ukongm.bean;

public class RechargeBean {
    private String id;
    private int real_balance;
    private int present_balance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getReal_balance() {
        return real_balance;
    }

    public void setReal_balance(int real_balance) {
        this.real_balance = real_balance;
    }

    public int getPresent_balance() {
        return present_balance;
    }

    public void setPresent_balance(int present_balance) {
        this.present_balance = present_balance;
    }
}
