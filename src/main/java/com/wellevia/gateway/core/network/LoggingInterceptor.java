/*
 * Logs each HTTP exchange through Logger2 without consuming it. The request's URL, timeouts,
 * decoded form fields and headers are logged before the call proceeds. After that come the
 * response's status, elapsed time and headers, and finally its body text, which is read from a
 * buffered copy so the caller still receives the full body.
 */
package com.wellevia.gateway.core.network;

import com.wellevia.gateway.core.util.Logger2;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.HttpHeaders;
import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

public class LoggingInterceptor implements Interceptor {

    private static final Charset utf8Charset = StandardCharsets.UTF_8;

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Timing starts here, so the logged duration also covers building and writing the request
        // log.
        long t1 = System.nanoTime();
        Request request = chain.request();
        // Stays "GET" for any non-POST request and for a POST without a body. A POST body is
        // copied into a separate buffer and read with the content type's charset, falling back to
        // UTF-8.
        String paramsStr = "GET";
        if ("POST".equals(request.method()) && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            Charset charset = utf8Charset;
            MediaType type = request.body().contentType();
            if (type != null) {
                charset = type.charset(charset);
            }
            if (charset != null) {
                paramsStr = buffer.readString(charset);
            }
        }

        StringBuilder requestStringLog = new StringBuilder();
        requestStringLog.append("------request log------")
                .append("\nurl->  ").append(request.url().toString())
                .append("\nconnectTimeout->  ").append(Integer.toString(chain.connectTimeoutMillis()))
                .append("\nreadTimeout->  ").append(Integer.toString(chain.readTimeoutMillis()))
                .append("\nparamsStr->  ").append(URLDecoder.decode(paramsStr.replace("&", "\nparamsStr->  "), "UTF-8"))
                .append("\n\nrequest headers->  \n").append(request.headers().toString());
        Logger2.info(requestStringLog.toString());
        Response response = chain.proceed(request);
        long t2 = System.nanoTime();
        if ("get".equalsIgnoreCase(request.method()) || "post".equalsIgnoreCase(request.method())) {
            if (response.body() != null) {
                StringBuilder responseStringLog = new StringBuilder();
                responseStringLog.append("------response log------")
                        .append("\nurl->  ").append(request.url().toString())
                        .append("\nnetwork code->  ").append(response.code() + "")
                        .append("\ntime->  ").append(String.format(Locale.getDefault(), "%.1fms", ((t2 - t1) / 1e6d)))
                        .append("\n\nrequest headers->  \n").append(response.headers().toString());
                Logger2.info(responseStringLog.toString());

                BufferedSource source = response.body().source();
                // Requesting Long.MAX_VALUE bytes buffers the whole body in the source's buffer.
                // Only clones of that buffer are read, so the body stays unread for the caller.
                source.request(Long.MAX_VALUE);
                Buffer bf = source.buffer();
                // For a gzip-encoded body, bf is swapped for a buffer holding the inflated text.
                // gzipSource is closed even if inflating throws.
                if ("gzip".equalsIgnoreCase(response.header("Content-Encoding"))
                        && HttpHeaders.hasBody(response)) {
                    // 解压副本，原响应体保持不变
                    GzipSource gzipSource = new GzipSource(bf.clone());
                    bf = new Buffer();
                    try {
                        bf.writeAll(gzipSource);
                    } finally {
                        gzipSource.close();
                    }
                }
                String bodyString = bf.clone().readString(utf8Charset);
                // A 200 body is logged at debug level; a body with any other status is logged at
                // info.
                if (response.code() == 200) {
                    Logger2.debug(bodyString);
                } else {
                    Logger2.info(bodyString);
                }
            }
        }

        return response;
    }
}
