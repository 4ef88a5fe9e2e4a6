/*
 * Built once through RequestBuilder, after which its references never change. requestBuilder turns
 * it into a fresh OkHttp Request.Builder on each call, so a caller can add more before building,
 * and getConverter supplies the parser for the answer's body. The headers map and the body are
 * held by reference, not copied.
 */
package com.wellevia.pinchface.http;

import com.wellevia.pinchface.converter.ResponseBodyConverter;

import java.net.URL;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One request of PFHttpClient: URL, method, headers, body and the converter that turns the
 * answer's body into T.
 */
public class HttpRequest<T> {

    private final URL url;
    private final HttpMethod method;
    private final Map<String, List<String>> headers;
    private final RequestBody body;
    private final ResponseBodyConverter<T> converter;

    private HttpRequest(RequestBuilder<T> builder) {
        url = builder.url;
        method = builder.method;
        headers = builder.headers;
        body = builder.body;
        converter = builder.converter;
    }

    public ResponseBodyConverter<T> getConverter() {
        return converter;
    }

    /**
     * A new OkHttp request for this one; header values that are null are left out.
     */
    public Request.Builder requestBuilder() {
        // OkHttp's method call rejects a POST with a null body and a GET with a body, so body must
        // match method; a null url also fails here.
        Request.Builder builder = new Request.Builder().url(url).method(method.getValue(), body);
        if (headers != null) {
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                // Each list entry becomes its own header line through addHeader, so a key with two
                // values sends two headers; every list must be non-null.
                for (String value : header.getValue()) {
                    if (value != null) {
                        builder.addHeader(header.getKey(), value);
                    }
                }
            }
        }
        return builder;
    }

    public static class RequestBuilder<T> {
        private URL url;
        /**
         * GET is used when method is never called.
         */
        private HttpMethod method = HttpMethod.GET;
        private Map<String, List<String>> headers;
        private RequestBody body;
        private ResponseBodyConverter<T> converter;

        public RequestBuilder<T> url(URL url) {
            this.url = url;
            return this;
        }

        public RequestBuilder<T> method(HttpMethod method) {
            this.method = method;
            return this;
        }

        public RequestBuilder<T> headers(Map<String, List<String>> headers) {
            this.headers = headers;
            return this;
        }

        public RequestBuilder<T> body(RequestBody body) {
            this.body = body;
            return this;
        }

        /** The converter's type is the caller's word (the factories of ResponseBodyConverter give a wildcard). */
        @SuppressWarnings("unchecked")
        public RequestBuilder<T> converter(ResponseBodyConverter<?> converter) {
            // Because of erasure the cast is unchecked: a converter for another type fails only
            // later, with a ClassCastException where the converted value is used as T.
            this.converter = (ResponseBodyConverter<T>) converter;
            return this;
        }

        public HttpRequest<T> build() {
            // build checks nothing, so a missing url or a mismatched body surfaces only when
            // requestBuilder runs.
            return new HttpRequest<>(this);
        }
    }
}
