/*
 * Process-wide holder for the gateway's runtime settings, created lazily by getInstance and filled
 * through setters that GateWaySdk.init calls once its checks pass. Other gateway code reads the
 * values back through the getters. The one-store public key is the exception: it is pulled from
 * ConfigResource on demand, using the stored context.
 */
package com.wellevia.gateway.core;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.gateway.core.IGWSdkAPICallback.ISdkPayCallback;
import com.wellevia.gateway.core.util.Logger2;
import com.wellevia.global.base.update.config.ConfigResource;

public class GateWayConfig {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance; the second null check inside the lock stops two racing threads from each creating
     * one.
     */
    private static volatile GateWayConfig instance;
    private String domain;
    private String oneStorePublicKey;
    private String privateKey;
    /**
     * GateWaySdk.init fills this from InitParam.getAppId(), not from a separate pay-type value.
     */
    private int payType;
    /**
     * GateWaySdk.init sets this to the application context, so holding it does not keep an
     * Activity alive.
     */
    private Context context;
    private ISdkPayCallback payCallback;
    private String deviceId;

    private GateWayConfig() {
    }

    public static GateWayConfig getInstance() {
        if (instance == null) {
            synchronized (GateWayConfig.class) {
                if (instance == null) {
                    instance = new GateWayConfig();
                }
            }
        }
        return instance;
    }

    public String getDomain() {
        return this.domain;
    }

    public int getPayType() {
        return payType;
    }

    public String getOneStorePublicKey() {
        // Loaded lazily from the SDK config (ConfigResource) and cached. An empty or failed lookup is retried on the
        // next call. Before init, getContext() is null.
        if (TextUtils.isEmpty(this.oneStorePublicKey)) {
            try {
                this.oneStorePublicKey = ConfigResource.getString(getContext(), "gateway_one_store_publicKey");
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("--MemoryCachePlatform--onePublicKey没有配置!");
            }
        }

        Logger2.debug("--MemoryCachePlatform--onePublicKey:" + this.oneStorePublicKey);
        return this.oneStorePublicKey;
    }

    public Context getContext() {
        return this.context;
    }

    public String getPrivateKey() {
        return this.privateKey;
    }

    public ISdkPayCallback getPayCallback() {
        return this.payCallback;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setPayCallback(ISdkPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    /**
     * GateWaySdk.release calls this, so a finished session's callback is no longer referenced from
     * the singleton.
     */
    public void clearPayCallback() {
        this.payCallback = null;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
