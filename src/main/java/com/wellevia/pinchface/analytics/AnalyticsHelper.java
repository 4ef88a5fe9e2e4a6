/*
 * Forwards an analytics event and its hint map to the DfgaPlatform singleton, logging the call
 * first.
 */
package com.wellevia.pinchface.analytics;

import android.content.Context;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.pinchface.util.PinchLog;

import java.util.Map;

public class AnalyticsHelper {
    public AnalyticsHelper() {
    }

    public static void uploadEvent(Context context, String eventKey, Map<String, String> hint) {
        PinchLog.info("AnalyticsHelper", "uploadEvent context = " + context
                + " eventKey = " + eventKey + " hint = " + hint.toString());
        try {
            // Any Throwable from the platform, including Errors, is logged here and swallowed, so
            // reporting never breaks the caller's flow.
            DfgaPlatform.getInstance().uploadEvent(context, 3, eventKey, hint);
        } catch (Throwable t) {
            PinchLog.logError(t, "uploadEvent");
        }
    }

}
