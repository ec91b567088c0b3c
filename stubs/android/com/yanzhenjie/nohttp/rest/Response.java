// Stand-in for the NoHttp library (com.yanzhenjie.nohttp, not served here): the result of a request.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

public class Response<T> {

    private final T result;
    private final Headers headers;
    private final Exception exception;

    public Response(T result, Headers headers, Exception exception) {
        this.result = result;
        this.headers = headers;
        this.exception = exception;
    }

    /** The parsed body, or null when no answer came. */
    public T get() {
        return result;
    }

    /** The status and headers; code -1 when no answer came. */
    public Headers getHeaders() {
        return headers;
    }

    public Exception getException() {
        return exception;
    }
}
