/*
 * Holds a single int have_bind value with a getter and setter.
 */
package com.pelvibex.ukongm.bean;

public class BindWx {
    private int have_bind;

    public int getHave_bind() {
        return have_bind;
    }

    public void setHave_bind(int have_bind) {
        this.have_bind = have_bind;
    }
}
