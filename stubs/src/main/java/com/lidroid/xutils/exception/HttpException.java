// Working replacement for xUtils 2 (com.lidroid.xutils), not served by any registry.
package com.lidroid.xutils.exception;

/** A failed request: no answer from the network, or an answer whose status is not 2xx. */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
