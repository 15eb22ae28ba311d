/*
 * Holds balance, experience, u_balance and voucher_num as Strings and level as an int, each with a
 * plain getter and setter and no checks.
 */
package com.pelvibex.ukongm.bean;

public class VipIndex {

    private String balance;
    private String experience;
    private String u_balance;
    /**
     * level is the only non-String field, so it reads 0 rather than null when never set, while the
     * other four read null.
     */
    private int level;
    private String voucher_num;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getU_balance() {
        return u_balance;
    }

    public void setU_balance(String u_balance) {
        this.u_balance = u_balance;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getVoucher_num() {
        return voucher_num;
    }

    public void setVoucher_num(String voucher_num) {
        this.voucher_num = voucher_num;
    }
}
