// Stand-in for Huawei HMS In-App Purchases (com.huawei.hms:iap), not rebuilt here: only the members the pay code calls.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase read from its JSON. purchaseState 0 means purchased (paid).
 */
public class InAppPurchaseData {

    public static final int PURCHASED = 0;

    private final JSONObject json;

    public InAppPurchaseData(String jsonString) throws JSONException {
        this.json = new JSONObject(jsonString);
    }

    public static String toJson(String productId, String purchaseToken, String developerPayload, int purchaseState) {
        try {
            return new JSONObject()
                    .put("productId", productId)
                    .put("purchaseToken", purchaseToken)
                    .put("developerPayload", developerPayload)
                    .put("purchaseState", purchaseState)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", -1);
    }
}
