// Working replacement for xUtils 2 (com.lidroid.xutils), not served by any registry.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends form requests through the app's one okhttp client (OkHttpUtils) and reports the body or
 * the failure to a RequestCallBack on the main thread.
 */
public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final OkHttpClient client;

    public HttpUtils() {
        client = OkHttpUtils.getInstance().getOkHttpClient();
    }

    /**
     * Only the connect timeout is set in this stub; xUtils 2 applies the same value to the socket
     * read timeout as well.
     */
    public HttpUtils(int connTimeoutMs) {
        client = OkHttpUtils.getInstance().getOkHttpClient().newBuilder()
                .connectTimeout(connTimeoutMs, TimeUnit.MILLISECONDS).build();
    }

    /**
     * Returns nothing in this stub, while xUtils 2 returns an HttpHandler through which the
     * request can be cancelled.
     */
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                         final RequestCallBack<T> callBack) {
        callBack.setRequestUrl(url);
        Request request;
        try {
            request = buildRequest(method, url, params == null ? new RequestParams() : params);
        } catch (IllegalArgumentException | NullPointerException e) {
            fail(callBack, new HttpException("bad url: " + url, e));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, new HttpException(String.valueOf(e), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        fail(callBack, new HttpException(response.code() + " " + response.message()));
                        return;
                    }
                    @SuppressWarnings("unchecked")
                    final ResponseInfo<T> info = new ResponseInfo<>((T) response.body().string());
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (IOException e) {
                    fail(callBack, new HttpException(String.valueOf(e), e));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static Request buildRequest(HttpRequest.HttpMethod method, String url, RequestParams params) {
        List<String> names = params.getNames();
        List<Object> values = params.getValues();
        if (method == HttpRequest.HttpMethod.GET) {
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            for (int i = 0; i < names.size(); i++) {
                if (values.get(i) instanceof String) {
                    query.addQueryParameter(names.get(i), (String) values.get(i));
                }
            }
            return new Request.Builder().url(query.build()).get().build();
        }
        boolean multipart = false;
        for (Object v : values) {
            multipart |= v instanceof File;
        }
        RequestBody body;
        if (multipart) {
            MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (int i = 0; i < names.size(); i++) {
                Object v = values.get(i);
                if (v instanceof File) {
                    File file = (File) v;
                    // This stub guesses the part's content type from the file name, whereas xUtils
                    // 2's file body defaults to application/octet-stream.
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    parts.addFormDataPart(names.get(i), file.getName(),
                            RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
                } else {
                    parts.addFormDataPart(names.get(i), (String) v);
                }
            }
            body = parts.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < names.size(); i++) {
                form.add(names.get(i), (String) values.get(i));
            }
            body = form.build();
        }
        return new Request.Builder().url(url).post(body).build();
    }

    private static void fail(final RequestCallBack<?> callBack, final HttpException e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }
}
