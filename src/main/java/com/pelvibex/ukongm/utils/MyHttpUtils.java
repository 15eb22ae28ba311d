package com.pelvibex.ukongm.utils;

import com.pelvibex.ukongm.bean.User;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a form to the server. The stored member's member_id and token go with every request, as
 * the server knows the caller by them; a File value is sent as a file.
 */
public class MyHttpUtils {
    /** The "about us" page. */
    public static final String URL_ABUOT_US = "https://www.server.example/about.html";

    public static void post(String url, MyStringCallBack callBack) {
        post(url, new HashMap<String, Object>(), callBack);
    }

    public static void post(String url, Map<String, ?> params, MyStringCallBack callBack) {
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        User user = UserManage.getInstance().getUser();
        if (user != null) {
            builder.addParams("member_id", user.getMemberId());
            builder.addParams("token", user.getToken());
        }
        for (Map.Entry<String, ?> e : params.entrySet()) {
            if (e.getValue() instanceof File) {
                File file = (File) e.getValue();
                builder.addFile(e.getKey(), file.getName(), file);
            } else if (e.getValue() != null) {
                builder.addParams(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        LogUtil.i(url + " " + params);
        builder.build().execute(callBack);
    }
}
