/*
 * Re-sends a request whose response is not 2xx, up to maxRetries extra times, and returns the last
 * response. With maxRetries 3, four 500 replies mean four attempts, and the fourth 500 is
 * returned. An IOException from proceed leaves the loop uncaught. Each discarded response is
 * closed before the next attempt so its connection can be reused.
 */
package com.brimemex.android.library.crashsdk.net;

import com.brimemex.android.common.okhttp3.Interceptor;
import com.brimemex.android.common.okhttp3.Request;
import com.brimemex.android.common.okhttp3.Response;
import com.brimemex.android.library.crashsdk.log.Logger2;

import java.io.IOException;

final class RetryInterceptor implements Interceptor {

    private static Logger2 logger = Logger2.getLogger("NetCoreAPI");

    public int maxRetries;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logger.info("APP-REQUEST：" + request);
        // retries are counted per request
        int retryCount = 0;
        Response response = chain.proceed(request);
        while (!response.isSuccessful() && retryCount < maxRetries) {
            logger.info("APP-RETRY：" + request + "#" + response);
            retryCount++;
            response.close();
            response = chain.proceed(request);
        }
        logger.info("APP-RESPONSE：" + response);
        return response;
    }
}
