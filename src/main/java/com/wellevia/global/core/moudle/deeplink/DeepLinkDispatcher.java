/*
 * Turns an intent whose URI starts with "wp" plus the configured Facebook app id plus "://event"
 * into a named event with string parameters. It reports that event through RecordManager both as a
 * tracked event and as a logged event. handleIntent parses the intent, then either reports at once
 * or parks the event in SessionStateManager, where a later dispatchPendingEvent call reports it
 * and clears the slot. isFacebookDeepLinkAvailable checks whether any activity on the device
 * resolves a link of that same form.
 */
package com.wellevia.global.core.moudle.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.update.config.ConfigResource;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.moudle.record.RecordManager;

import java.util.HashMap;
import java.util.Map;

public class DeepLinkDispatcher {
    /**
     * Clearing the slot after reporting keeps a second call from reporting the same event twice.
     */
    public static void dispatchPendingEvent() {
        DeepLinkEvent pendingEvent =
            SessionStateManager.getInstance().getDeepLinkManager();
        if (pendingEvent != null) {
            reportEvent(pendingEvent.getEventName(), pendingEvent.getParams());
            SessionStateManager.getInstance().setDeepLinkManager(null);
        }
    }

    public static void handleIntent(Intent intent) {
        DeepLinkEvent deepLinkEvent = parseEvent(intent);
        if (deepLinkEvent == null) {
            return;
        }
        // The event is reported at once when init has finished. Otherwise it is held, replacing
        // any earlier event that was not yet reported, until init's end dispatches it.
        if (SdkState.getInstance().isInitialized()) {
            reportEvent(deepLinkEvent.getEventName(), deepLinkEvent.getParams());
        } else {
            //其他情况，先暂存
            SessionStateManager.getInstance().setDeepLinkManager(deepLinkEvent);
        }
    }

    /**
     * Both calls get the same name and map; the map is null when the URI had fewer than two query
     * pieces.
     */
    private static void reportEvent(String eventName, Map<String, String> params) {
        RecordManager.getInstance().trackEvent(eventName, params);
        RecordManager.getInstance().logEvent(eventName, params);
    }

    public static boolean isFacebookDeepLinkAvailable(Context context) {
        String eventLink = "wp" + ConfigResource.getStringValue(context, "facebook_app_id", false) + "://event";
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(eventLink));
            // Returns false only when no activity resolves the link; if building or resolving the
            // intent throws, the error is logged and the method still returns true.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
        } catch (Exception e) {
            LogUtil.logError("--DeepLink--" + e.getMessage());
        }
        return true;
    }

    /**
     * 解析深链
     * <p>
     * 示例：wp${facebook_app_id}://event?eventName=x&x=1&y=2
     */
    @Nullable private static DeepLinkEvent parseEvent(Intent intent) {
        if (intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            String schema =
                "wp" + ConfigResource.getStringValue(AppContextHolder.getContext(), "facebook_app_id", false) + "://event";
            String uriString = data.toString();
            // The match is a plain string prefix on the whole URI, so the configured app id must
            // appear exactly as it does in the link.
            if (TextUtils.isEmpty(uriString) || !uriString.startsWith(schema)) {
                return null;
            }

            String eventName = data.getQueryParameter("eventName");
            // A link without a non-empty eventName query parameter yields no event at all.
            if (TextUtils.isEmpty(eventName)) {
                return null;
            }

            DeepLinkEvent event = new DeepLinkEvent();
            event.setEventName(eventName);

            // Parameters here are split from the raw string, so values keep any percent-encoding,
            // unlike eventName, which getQueryParameter decodes.
            int paramsIndex = uriString.indexOf("?");
            if (paramsIndex != -1) {
                uriString = uriString.substring(paramsIndex + 1);
                String[] paramsArray = uriString.split("&");
                // A single piece, as in "?eventName=x", leaves params null; "?eventName=x&x=1&y=2"
                // gives a map holding eventName=x, x=1 and y=2, with eventName included.
                if (paramsArray.length >= 2) {
                    Map<String, String> map = new HashMap<>(16);
                    for (int i = 0; i < paramsArray.length; i++) {
                        String[] pair = paramsArray[i].split("=");
                        // Pieces such as "k" or "k=" split into one part and are skipped; "a=b=c"
                        // stores a with value b.
                        if (pair.length >= 2) {
                            map.put(pair[0], pair[1]);
                        }
                    }
                    event.setParams(map);
                }
            }

            LogUtil.logDebug("--DeepLink--deepLink data : " + event.toString());
            return event;
        } else {
            return null;
        }
    }
}
