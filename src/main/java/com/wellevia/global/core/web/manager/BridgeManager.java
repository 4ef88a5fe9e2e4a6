package com.wellevia.global.core.web.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.web.dfga.DfgaManager2;
import com.wellevia.global.core.web.jsbridge.WebViewBridgeManager;
import com.wellevia.global.core.web.models.ClientRequest;

/**
 * Checks and bookkeeping around one web page: may a URL be shown, errors of the SDK side, and
 * the page's own requests to the host.
 */
public class BridgeManager {
    private boolean bridgeReady;

    private BridgeManager() {
    }

    public static BridgeManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * A page needs a living activity and a URL; a failed check is reported as -501 / -502.
     */
    public boolean canShowUrl(Activity activity, String url) {
        if (activity == null || activity.isFinishing()) {
            reportError(-501, "activity is null or finishing");
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            reportError(-502, "url is empty");
            return false;
        }
        return true;
    }

    /**
     * Drops the JS bridge of the last page, so no message reaches it any more.
     */
    public void clearBridge(Object reason) {
        LogUtil.logDebug("BridgeManager clearBridge reason=" + reason + " ready=" + bridgeReady);
        if (bridgeReady) {
            bridgeReady = false;
            WebViewBridgeManager.getInstance().release();
        }
    }

    /** Logged and sent as an error event; the pages do not see it. */
    public void reportError(int code, String message) {
        LogUtil.logError("wp_log_consoleBridgeManager error " + code + ": " + message);
        DfgaManager2.getInstance().reportOpenWebUrlError("", "sdkweb", "{\"code\":" + code + ", \"description\":\"" + message + "\"}");
    }

    /** A page has been handed to a browser, so a bridge exists. */
    public void onUrlLoaded() {
        bridgeReady = true;
    }

    /** notifyNextShow: no host call takes it, so it is only logged. */
    public void handle(Context context, ClientRequest request) {
        LogUtil.logDebug("wp_log_consoleBridgeManager notifyNextShow " + (request == null ? null : request.getOriginalJson()));
    }

    private static final class Holder {
        private static final BridgeManager INSTANCE = new BridgeManager();
    }
}
