/*
 * Caches deep links that the AppsFlyer SDK resolves, so that code running later can pick up their
 * parameters. subscribeDeepLink registers a listener that turns each found deep-link value into a
 * key of host plus path and a JSON string of its query parameters, kept in one static map.
 * consumeDeepLink reads that map by the same key and may clear the entry.
 */
package com.wellevia.global.core.moudle.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.util.Set;

import org.json.JSONObject;

public class DeepLinkCache {
    // key:   host+path
    // value: params json string
    private static final ArrayMap<String, String> pendingDeepLinks = new ArrayMap<>();

    /**
     * Returns "" rather than null when nothing is stored under the key; with isRemove false the
     * entry stays, and later calls return it again.
     */
    public static String consumeDeepLink(String key, boolean isRemove) {
        String params = pendingDeepLinks.get(key);
        if (isRemove) {
            pendingDeepLinks.remove(key);
        }
        return params == null ? "" : params;
    }

    /**
     * After this, the activity's getIntent returns the given intent instead of the one that
     * started it.
     */
    public static void setActivityIntent(Activity activity, Intent intent) {
        activity.setIntent(intent);
    }

    public static void subscribeDeepLink() {
        AppsFlyerLib.getInstance().subscribeForDeepLink(new DeepLinkListener() {
            @Override
            public void onDeepLinking(@NonNull DeepLinkResult deepLinkResult) {
                // Only a FOUND result with a non-null deep link and a non-empty value is stored;
                // every other status is dropped without effect.
                if (deepLinkResult.getStatus() == DeepLinkResult.Status.FOUND && deepLinkResult.getDeepLink() != null) {
                    if (!TextUtils.isEmpty(deepLinkResult.getDeepLink().getDeepLinkValue())) {
                        Uri uri = Uri.parse(deepLinkResult.getDeepLink().getDeepLinkValue());
                        String host = uri.getHost() == null ? "" : uri.getHost();
                        String path = uri.getPath() == null ? "" : uri.getPath();
                        JSONObject params = new JSONObject();
                        Set<String> names = uri.getQueryParameterNames();
                        if (names != null && names.size() > 0) {
                            for (String key : names) {
                                // getQueryParameter returns the first value of a repeated name, so
                                // "?a=1&a=2" stores "1".
                                String value = uri.getQueryParameter(key);
                                if (value == null) value = "";
                                try {
                                    params.put(key, value);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        DeepLinkCache.pendingDeepLinks.put(host + path, params.toString());
                    }

                }
            }
        });
    }
}
