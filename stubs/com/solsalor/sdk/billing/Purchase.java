// Stand-in for the Flexion billing SDK (renamed com.solsalor.sdk / com.solsalor.sdk.billing), not rebuilt here: only the members the pay code calls.
package com.solsalor.sdk.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String token;
    private final String itemId;
    private final ItemType itemType;
    private final String developerPayload;
    private final PurchaseState state;
    private final String signature;

    public Purchase(String token, String itemId, ItemType itemType, String developerPayload, PurchaseState state, String signature) {
        this.token = token;
        this.itemId = itemId;
        this.itemType = itemType;
        this.developerPayload = developerPayload;
        this.state = state;
        this.signature = signature;
    }

    public String getToken() {
        return token;
    }

    public String getItemId() {
        return itemId;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public PurchaseState getState() {
        return state;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * The purchase data the signature was made over.
     */
    public String toJson() {
        try {
            return new JSONObject()
                    .put("token", token)
                    .put("itemId", itemId)
                    .put("itemType", itemType.name())
                    .put("developerPayload", developerPayload)
                    .put("state", state.name())
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
