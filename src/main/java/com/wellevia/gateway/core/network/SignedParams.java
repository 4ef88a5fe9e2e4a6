/*
 * Builds the form fields for each gateway call and signs them. Every builder fills a HashMap, adds
 * a millisecond timestamp, passes the map to sign and then stores the result under "sign". sign
 * orders the entries by key, joins the non-empty ones as key=value pairs separated by "&", and
 * signs that text with SHA1withRSA using the configured private key. Because "sign" is added after
 * signing it is never part of the signed text, while the timestamp always is.
 */
package com.wellevia.gateway.core.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.Purchase;
import com.gaa.sdk.iap.PurchaseData;
import com.wellevia.gateway.core.GateWayConfig;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.SubmitParams;
import com.wellevia.gateway.core.util.DeviceInfoUtil;
import com.wellevia.gateway.core.util.Logger2;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignedParams {
    /**
     * Returns the Base64 signature. It returns an empty string when no private key is configured
     * or when any step of key parsing or signing throws, and callers still send that empty value
     * as the sign field.
     */
    private static String sign(Map<String, String> params) {
        // HashMap order is arbitrary, so the entries are copied into a list and sorted by key with
        // String.compareTo. That method compares UTF-16 code units, so uppercase sorts before
        // lowercase, and the receipt keys come out as appId, deviceInfo, orderId, receipt,
        // receiptSignature, timestamp.
        List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(params.entrySet());
        // 排序
        Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                // 根据ASCII代码比较对应字符的大小
                return (o1.getKey()).compareTo(o2.getKey());
            }
        });

        StringBuilder sBuffer = new StringBuilder();
        for (Map.Entry<String, String> info : infoIds) {
            // Null or empty values are left out of the signed text but still sent. {appId=7,
            // orderId="", timestamp=100} signs "appId=7&timestamp=100".
            sBuffer.append(info.getValue() == null || "".equalsIgnoreCase(info.getValue()) ? "" : info.getKey() + "=" + info.getValue() + "&");
        }
        String needSignStr = sBuffer.toString();
        // Drops the final "&". The timestamp value always has digits, so there is at least one
        // pair and the string is never empty at this point.
        needSignStr = needSignStr.substring(0, needSignStr.length() - 1);

        byte[] signed = null;
        try {
            if (TextUtils.isEmpty(GateWayConfig.getInstance().getPrivateKey())) {
                Logger2.error("NetworkParamsUtil---privateKey is empry.");
                return "";
            }
            byte[] keyBytes;
            // The configured key is Base64 text of a PKCS#8-encoded RSA private key. Text that
            // fails to decode or parse ends in the catch blocks and yields an empty signature.
            keyBytes = Base64.decode(GateWayConfig.getInstance().getPrivateKey(), Base64.NO_WRAP);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyFactory.generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(priKey);
            // The text is signed as UTF-8 bytes. The signature is Base64-encoded with NO_WRAP, so
            // it stays on one line in a single form field.
            signature.update(needSignStr.getBytes("utf-8"));
            signed = signature.sign();
            String sign = new String(Base64.encode(signed, Base64.NO_WRAP), Charset.forName("UTF-8"));
            return sign;
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Fields for submitting a OneStore receipt: the purchase's original JSON and its signature,
     * device info, and the developer payload as orderId only when that payload is non-empty.
     */
    public static HashMap<String, String> buildReceiptParams(Context context, PurchaseData purchaseData) {
        HashMap<String, String> params = new HashMap<>(8);
        String payType = "" + GateWayConfig.getInstance().getPayType();
        params.put("appId", payType);
        params.put("deviceInfo", DeviceInfoUtil.getDeviceInfo(context).toJson());
        if (!TextUtils.isEmpty(purchaseData.getDeveloperPayload())) {
            params.put("orderId", purchaseData.getDeveloperPayload());
        }
        params.put("receipt", purchaseData.getOriginalJson());
        params.put("receiptSignature", purchaseData.getSignature());

        params.put("timestamp", System.currentTimeMillis() + "");
        String sign = sign(params);
        params.put("sign", sign);
        return params;
    }

    /**
     * Fields for submitting a Google Play purchase. They have the same shape as the OneStore
     * receipt, but the orderId comes from the caller and the SubmitParams object is added as JSON.
     */
    public static HashMap<String, String> buildSubmitParams(Context context, SubmitParams submitParams, String orderId, Purchase googlePayPurchase) {
        HashMap<String, String> params = new HashMap<>(8);
        String payType = "" + GateWayConfig.getInstance().getPayType();
        params.put("appId", payType);
        params.put("deviceInfo", DeviceInfoUtil.getDeviceInfo(context).toJson());
        if (!TextUtils.isEmpty(orderId)) {
            params.put("orderId", orderId);
        }
        params.put("submitParams", submitParams.toJson());
        params.put("receipt", googlePayPurchase.getOriginalJson());
        params.put("receiptSignature", googlePayPurchase.getSignature());

        params.put("timestamp", System.currentTimeMillis() + "");
        String sign = sign(params);
        params.put("sign", sign);
        return params;
    }

    /**
     * Fields for creating a OneStore order. The product's price and currency fill both the money
     * and the order fields, quantity is "1" and productType is "0", and the developer payload is
     * sent as appOrderId.
     */
    public static HashMap<String, String> buildOneStoreOrderParams(Context context, String developerPayload, String appUserId, String publicKey, String asyncNotifyUrl, Product product) {
        HashMap<String, String> params = new HashMap<String, String>();
        String payType = "" + GateWayConfig.getInstance().getPayType();
        params.put("appId", payType);
        params.put("accountName", "Onestore-test");
        // appOrderId, appUserId and asyncNotifyUrl come straight from the caller. sign skips them
        // when they are null or empty, but Retrofit's @FieldMap rejects a null value when it
        // builds the request.
        params.put("appOrderId", developerPayload);
        params.put("appUserId", appUserId);
        params.put("deviceInfo", DeviceInfoUtil.getDeviceInfo(context).toJson());
        params.put("moneyAmount", product.getPrice());
        params.put("orderAmount", product.getPrice());
        params.put("productQuantity", "1");
        params.put("productName", product.getTitle());
        params.put("productInfo", product.getDesc());
        params.put("appExtraInfo", "developer_payload_params");
        params.put("asyncNotifyUrl", asyncNotifyUrl);
        params.put("packageName", context.getPackageName());
        params.put("productId", product.getProductId());
        params.put("productType", "0");
        params.put("moneyCurrency", product.getCurrency());
        params.put("orderCurrency", product.getCurrency());
        params.put("userIp", "10.2.44.13");
        params.put("timestamp", System.currentTimeMillis() + "");
        String sign = sign(params);
        params.put("sign", sign);
        return params;
    }

    /**
     * Same fields as the OneStore order plus asyncRefundNotifyUrl and googlepayPublicKey, with its
     * own accountName. The 21 is only the map's initial capacity.
     */
    public static HashMap<String, String> buildGooglePayOrderParams(Context context, String developerPayload, String appUserId, String publicKey, String asyncNotifyUrl, String asyncRefundNotifyUrl, Product product) {
        HashMap<String, String> params = new HashMap<String, String>(21);
        String payType = "" + GateWayConfig.getInstance().getPayType();
        params.put("appId", payType);
        params.put("accountName", "GooglepayTest");
        params.put("appOrderId", developerPayload);
        params.put("appUserId", appUserId);
        params.put("deviceInfo", DeviceInfoUtil.getDeviceInfo(context).toJson());
        params.put("moneyAmount", product.getPrice());
        params.put("orderAmount", product.getPrice());
        params.put("productQuantity", "1");
        params.put("productName", product.getTitle());
        params.put("productInfo", product.getDesc());
        params.put("appExtraInfo", "developer_payload_params");
        params.put("asyncNotifyUrl", asyncNotifyUrl);
        params.put("asyncRefundNotifyUrl", asyncRefundNotifyUrl);
        params.put("packageName", context.getPackageName());
        params.put("productId", product.getProductId());
        params.put("productType", "0");
        params.put("moneyCurrency", product.getCurrency());
        params.put("orderCurrency", product.getCurrency());
        params.put("userIp", "10.2.44.13");
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("googlepayPublicKey", publicKey);
        String sign = sign(params);
        params.put("sign", sign);
        return params;
    }
}
