/*
 * Carries one int, fixed at construction and read through getActive.
 */
package com.pelvibex.ukongm.bean;

public class BaseEvenBus {
    public BaseEvenBus(int active) {
        this.active = active;
    }

    private int active;

    public int getActive() {
        return active;
    }


}
