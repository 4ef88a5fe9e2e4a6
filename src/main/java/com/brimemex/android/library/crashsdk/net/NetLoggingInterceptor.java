/*
 * Logs each network attempt made by the shared OkHttp client: request URL, connection and headers
 * before sending, then the response, its URL, elapsed time and headers. Authorization and
 * x-cos-security-token are masked in the logged request headers, while response headers are logged
 * unchanged.
 */
package com.brimemex.android.library.crashsdk.net;

import com.brimemex.android.common.okhttp3.Headers;
import com.brimemex.android.common.okhttp3.Interceptor;
import com.brimemex.android.common.okhttp3.Request;
import com.brimemex.android.common.okhttp3.Response;
import com.brimemex.android.library.crashsdk.log.Logger2;
import com.brimemex.android.library.crashsdk.utils.StringFormatter;

import java.io.IOException;

final class NetLoggingInterceptor implements Interceptor {

    private static Logger2 logger = Logger2.getLogger("NetCoreAPI");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long t1 = System.nanoTime();
        // chain.connection() is available here because this runs as a network interceptor.
        logger.info("NET-REQUEST：" +
                StringFormatter.format("Sending request %s on %s%n%s",
                        request.url(), chain.connection(), redact(request.headers())));

        Response response = chain.proceed(request);
        // The nanoTime difference divided by 1e6 gives milliseconds, so 12,345,678 ns prints as
        // 12.3ms.
        long t2 = System.nanoTime();
        logger.info("NET-RESPONSE：" + response + "\n" +
                StringFormatter.format("Received response for %s in %.1fms%n%s",
                        response.request().url(), (t2 - t1) / 1e6d, response.headers()));

        return response;
    }

    // Masks credential headers so they never reach the log
    private static Headers redact(Headers headers) {
        // Only this copy is masked, and the request that proceeds keeps its real headers. set
        // replaces every value stored under the name.
        Headers.Builder builder = headers.newBuilder();
        if (headers.get("Authorization") != null) {
            builder.set("Authorization", "***");
        }
        if (headers.get("x-cos-security-token") != null) {
            builder.set("x-cos-security-token", "***");
        }
        return builder.build();
    }
}
