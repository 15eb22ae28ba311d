package com.pelvibex.ukongm.bean;

/**
 * One answer of the server: code ("0" is success), mes, data as text, and the whole body as json.
 */
public class Result {
    private String code;
    private String mes;
    private String data;
    private String json;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
