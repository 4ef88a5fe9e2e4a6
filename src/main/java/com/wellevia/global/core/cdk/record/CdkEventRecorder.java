/*
 * Sends analytics events for the activation-code screen through DfgaPlatform. Each public record
 * method picks a fixed event name, and the verification results also add uid, cdkey and failreason
 * parameters. Every path ends in uploadEvent, which adds the app version code and logs the event
 * before uploading it.
 */
package com.wellevia.global.core.cdk.record;

import android.content.Context;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.utils.GlobalDeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class CdkEventRecorder {

    /**
     * Holder idiom: the single instance is created on the first call to getInstance, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {

        public static final CdkEventRecorder INSTANCE = new CdkEventRecorder();
    }

    public static CdkEventRecorder getInstance() {

        return InstanceHolder.INSTANCE;
    }

    public void recordViewOpened(Context context) {

        recordEvent(context, "openCDKeyView");
    }

    public void recordCloseClick(Context context) {

        recordEvent(context, "clickCDKeyCloseButton");
    }

    public void recordSubmitClick(Context context) {

        recordEvent(context, "clickCDKeySubmitButton");
    }

    public void recordVerifySuccess(Context context, String uid, String cdkey) {

        // A capacity of 3 leaves room for the versionCode entry that uploadEvent adds.
        final Map<String, String> params = new HashMap<>(3);
        params.put("uid", uid);
        params.put("cdkey", cdkey);
        uploadEvent(context, "verifyCDKeySuccess", params);
    }

    public void recordRetryViewOpened(Context context, String failReason) {

        recordEvent(context, "openCDKeyRetryView");
    }

    public void recordVerifyFailure(Context context, String uid, String cdkey, String failReason) {

        final Map<String, String> prams = new HashMap<>(4);
        prams.put("uid", uid);
        prams.put("cdkey", cdkey);
        prams.put("failreason", failReason);
        uploadEvent(context, "verifyCDKeyFail", prams);
    }

    public void recordRetryClick(Context context) {

        recordEvent(context, "clickCDKeyRetryButton");
    }

    private void recordEvent(Context context, String event) {

        uploadEvent(context, event, new HashMap<>(2));
    }

    /**
     * A null map is replaced by an empty one so versionCode can always be added. Maps from callers
     * are modified in place.
     */
    private void uploadEvent(Context context, String event, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>(1);
        }
        params.put("versionCode", String.valueOf(GlobalDeviceUtils.getAppVersionCode(context)));
        LogUtil.logDebug("dfga event name: " + event + ", params: " + params);
        DfgaPlatform.getInstance().uploadEvent(context, 4, event, params);
    }
}
