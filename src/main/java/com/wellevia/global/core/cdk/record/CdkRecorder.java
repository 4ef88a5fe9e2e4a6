/*
 * Sends analytics events for the activation-code screens through DfgaPlatform. Each public method
 * maps one user action to a fixed event name. The verify methods also attach uid, cdkey and, on
 * failure, failreason. All events pass through uploadEvent, which adds the app's versionCode to
 * the parameters and uploads with type 4.
 */
package com.wellevia.global.core.cdk.record;

import android.content.Context;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.utils.GlobalDeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class CdkRecorder {

    public static CdkRecorder getInstance() {
        return RecorderHolder.instance;
    }

    private static class RecorderHolder {

        public static final CdkRecorder instance = new CdkRecorder();
    }

    public void recordViewOpened(final Context context) {
        trackEvent(context, Event.CDK_VIEW_OPENED);
    }

    public void recordSubmitClick(final Context context) {
        trackEvent(context, Event.CDK_SUBMIT_CLICK);
    }

    public void recordVerifySuccess(final Context context, final String userId, final String cdkey) {
        // Capacity leaves room for the versionCode entry that uploadEvent adds.
        final Map<String, String> params = new HashMap<>(3);
        params.put("uid", userId);
        params.put("cdkey", cdkey);
        uploadEvent(context, "verifyCDKeySuccess", params);
    }

    public void recordVerifyFailure(final Context context, final String userId, final String cdkey, final String failReason) {
        // Capacity 4 covers uid, cdkey, failreason and the versionCode that uploadEvent adds.
        final Map<String, String> params = new HashMap<>(4);
        params.put("uid", userId);
        params.put("cdkey", cdkey);
        params.put("failreason", failReason);
        uploadEvent(context, "verifyCDKeyFail", params);
    }

    public void recordCloseClick(final Context context) {
        trackEvent(context, Event.CDK_CLOSE_CLICK);
    }

    public void recordRetryViewOpened(final Context context, final String message) {
        trackEvent(context, Event.CDK_RETRY_VIEW_OPENED);
    }

    public void recordRetryClick(final Context context) {
        trackEvent(context, Event.CDK_RETRY_CLICK);
    }

    private void trackEvent(final Context context, final String eventName) {
        // Events without their own parameters start from an empty map, which ends up holding only
        // versionCode.
        uploadEvent(context, eventName, new HashMap<String, String>(2));
    }

    private void uploadEvent(final Context context, String eventName,
                              Map<String, String> params) {
        // Callers in this class always pass a map; the guard still lets a null argument produce an
        // event carrying only versionCode.
        if (params == null) {
            params = new HashMap<>(1);
        }

        // The version code is cast to int and sent as its decimal string, for example 105 becomes
        // "105".
        int versionCode = (int) GlobalDeviceUtils.getAppVersionCode(context);
        // This writes into the caller's map, so after the call the passed map also contains
        // versionCode.
        params.put("versionCode", String.valueOf(versionCode));
        LogUtil.logDebug("dfga event name: " + eventName + ", params: " + params);
        DfgaPlatform.getInstance().uploadEvent(context, 4, eventName, params);
    }

    /**
     * Event names sent as-is to DfgaPlatform for the actions that carry no extra parameters.
     */
    private static class Event {

        static String CDK_RETRY_CLICK = "clickCDKeyRetryButton";
        static String CDK_CLOSE_CLICK = "clickCDKeyCloseButton";
        static String CDK_VIEW_OPENED = "openCDKeyView";
        static String CDK_SUBMIT_CLICK = "clickCDKeySubmitButton";
        static String CDK_RETRY_VIEW_OPENED = "openCDKeyRetryView";
    }
}
