package com.wellevia.pinchface.util;

import okhttp3.ResponseBody;

public class ResponseBodyUtils {

    public static void close(ResponseBody body) {
        body.close();
    }

    /**
     * Closes a body that may be null, ignoring a failure to close it.
     */
    public static void closeQuietly(ResponseBody body) {
        if (body != null) {
            try {
                body.close();
            } catch (RuntimeException ignored) {
                // nothing to release any more
            }
        }
    }
}
