package com.wellevia.gateway.core.report;

import android.content.Context;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.gateway.core.util.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * The gateway's Dfga events: each step of a pay, consume or product query becomes one event
 * uploaded through DfgaPlatform, carrying the gateway app id and the Dfga parameters of
 * GateWaySdk.init. Status values are "1" (success) and "0" (failure); codes are the store's.
 */
public class ReportService {
    private static int appId;
    private static InitParam.DfgaParam dfgaParam;
    private static boolean debug;

    public static void init(Context context, int gatewayAppId, InitParam.DfgaParam param, boolean debugMode) {
        appId = gatewayAppId;
        dfgaParam = param;
        debug = debugMode;
    }

    public static void reportPayResult(Context context, String productId, String userId, String orderId, String status, String code) {
        Map<String, String> params = order(productId, userId, orderId);
        params.put("status", status);
        params.put("code", code);
        upload(context, "gw_pay_result", params);
    }

    /** A leftover purchase is verified and consumed without a new purchase. */
    public static void reportAutoConsume(Context context, String productId, String userId) {
        upload(context, "gw_auto_consume", order(productId, userId, null));
    }

    /** A purchase still pending at the store. */
    public static void reportOwnedPurchase(Context context, String productId) {
        upload(context, "gw_owned_purchase", order(productId, null, null));
    }

    /** The server's answer to a receipt. */
    public static void reportConfirmResult(Context context, String productId, String userId, String status) {
        Map<String, String> params = order(productId, userId, null);
        params.put("status", status);
        upload(context, "gw_confirm_result", params);
    }

    /** The verify/consume step of a purchase, reported under its order (or user) id. */
    public static void reportConsumeResult(Context context, String productId, String orderId, String status) {
        Map<String, String> params = order(productId, null, orderId);
        params.put("status", status);
        upload(context, "gw_consume_result", params);
    }

    public static void reportConsumeResult(Context context, String productId, String userId, String orderId, String status, String code) {
        Map<String, String> params = order(productId, userId, orderId);
        params.put("status", status);
        params.put("code", code);
        upload(context, "gw_consume_result", params);
    }

    /** A leftover purchase found; its verify and consume start. */
    public static void reportStart(Context context, String productId, String orderId) {
        upload(context, "gw_consume_start", order(productId, null, orderId));
    }

    public static void reportQueryStart(Context context, String productIds) {
        upload(context, "gw_query_start", single("productIds", productIds));
    }

    /** The products the store returned. */
    public static void reportProducts(Context context, String productIds) {
        upload(context, "gw_products", single("productIds", productIds));
    }

    /** Requested products the store did not return. */
    public static void reportInvalidProducts(Context context, String productIds) {
        upload(context, "gw_invalid_products", single("productIds", productIds));
    }

    public static void reportQueryError(Context context, String message) {
        upload(context, "gw_query_error", single("message", message));
    }

    public static void reportLog(Context context, String message) {
        upload(context, "gw_log", single("message", message));
    }

    private static Map<String, String> single(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    private static Map<String, String> order(String productId, String userId, String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("productId", productId);
        if (userId != null) {
            params.put("userId", userId);
        }
        if (orderId != null) {
            params.put("orderId", orderId);
        }
        return params;
    }

    private static void upload(Context context, String eventKey, Map<String, String> params) {
        params.put("gwAppId", String.valueOf(appId));
        if (dfgaParam != null) {
            params.put("platform", dfgaParam.getPlatform());
            params.put("platformType", String.valueOf(dfgaParam.getPlatformType()));
            params.put("channelId", String.valueOf(dfgaParam.getChannelId()));
            params.put("adId", dfgaParam.getAdvertisingId());
            params.put("afId", dfgaParam.getAppsflyerId());
        }
        if (debug) {
            Logger2.debug("--ReportService--" + eventKey + " " + params);
        }
        DfgaPlatform.getInstance().uploadEventWithoutTaskId(context, eventKey, params);
    }
}
