package com.pelvibex.ukongm.bean;

/**
 * One line of the points or balance log (integral/myIntegralV2), shown as the server sends it.
 */
public class IntegralDetailBean {
    private String add_integral;
    private String info;
    private String create_time;

    public String getAdd_integral() {
        return add_integral;
    }

    public String getInfo() {
        return info;
    }

    public String getCreate_time() {
        return create_time;
    }
}
