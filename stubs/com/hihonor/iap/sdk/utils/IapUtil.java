// Stand-in for the Honor IAP SDK (com.hihonor.iap.sdk), not rebuilt here: only the members the pay code calls.
package com.hihonor.iap.sdk.utils;

import android.content.Intent;

import com.hihonor.iap.sdk.bean.PurchaseResultInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class IapUtil {

    private static final String EXTRA_INFO = "purchaseProductInfo";
    private static final String EXTRA_SIG = "purchaseProductInfoSig";

    private IapUtil() {
    }

    /**
     * Null when the intent carries no purchase (for example after the user left the pay page).
     */
    public static PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_INFO) == null) {
            return null;
        }
        return new PurchaseResultInfo(data.getStringExtra(EXTRA_INFO), data.getStringExtra(EXTRA_SIG));
    }

    public static Intent buildResultIntent(String purchaseJson) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_INFO, purchaseJson);
        intent.putExtra(EXTRA_SIG, sign(purchaseJson));
        return intent;
    }

    /**
     * The stand-in's signature: the SHA-256 hex digest of the purchase JSON.
     */
    public static String sign(String purchaseJson) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(purchaseJson.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
