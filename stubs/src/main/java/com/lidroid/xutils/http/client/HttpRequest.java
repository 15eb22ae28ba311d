// Working replacement for xUtils 2 (com.lidroid.xutils), not served by any registry.
package com.lidroid.xutils.http.client;

/** Holder of the request methods that HttpUtils.send accepts. */
public class HttpRequest {

    /** The HTTP method of a request. */
    public enum HttpMethod {
        GET, POST
    }
}
