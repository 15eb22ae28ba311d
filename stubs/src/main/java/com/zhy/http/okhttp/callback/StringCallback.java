package com.zhy.http.okhttp.callback;

import okhttp3.Response;

/** Replacement for zhy's StringCallback: the body as text. */
public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
