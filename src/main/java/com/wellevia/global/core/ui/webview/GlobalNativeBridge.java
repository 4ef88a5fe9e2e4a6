/*
 * Exposes one method to page JavaScript that opens a link in an outside app, after checking the
 * link is web-only.
 */
package com.wellevia.global.core.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

public class GlobalNativeBridge {

    private final Activity activity;

    public GlobalNativeBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void openZendeskTerms(final String url) {
        // JavaScript calls arrive off the main thread, so parsing and starting the activity are
        // moved to the UI thread.
        activity.runOnUiThread(() -> {
            Uri uri = Uri.parse(url);
            // Any scheme other than http or https, or a URL with no scheme, is dropped silently.
            if (!isWebUri(uri)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The BROWSABLE category limits the targets to activities that accept links from a
            // browser.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            activity.startActivity(intent);
        });
    }

    private static boolean isWebUri(Uri uri) {
        // The scheme is compared without case, so "HTTPS" passes; a null uri or null scheme fails
        // both tests.
        String scheme = uri == null ? null : uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
