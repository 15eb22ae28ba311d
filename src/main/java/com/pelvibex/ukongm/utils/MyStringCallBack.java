/*
 * Reads the whole body once, parses it as a JSON object, and copies code, mes, data and the raw
 * body into a new Result. Subclasses then receive that Result in onResponse.
 */
package com.pelvibex.ukongm.utils;

import android.content.Context;

import com.pelvibex.ukongm.bean.Result;
import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONObject;

import okhttp3.Response;

/**
 * Turns the server's body into a Result: code, mes, data (as text) and the whole body as json.
 */
public abstract class MyStringCallBack<T extends Result> extends Callback<T> {
    private Context mContext;

    public MyStringCallBack() {
    }

    public MyStringCallBack(Context context) {
        this.mContext = context;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        // The body can be read only once, so the same text is both parsed and stored as json.
        String body = response.body().string();
        JSONObject json = new JSONObject(body);
        Result result = new Result();
        // optString gives "" when a key is absent.
        result.setCode(json.optString("code"));
        result.setMes(json.optString("mes"));
        Object data = json.opt("data");
        // Missing or JSON null data becomes ""; an object such as {"a":1} is kept as its text.
        result.setData(data == null || data == JSONObject.NULL ? "" : data.toString());
        result.setJson(body);
        return (T) result;
    }

    @Override
    public abstract void onResponse(T response, int id);
}
