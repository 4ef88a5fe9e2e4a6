/*
 * Picks a PayManager for a pay type. It first checks that a class from that type's billing library
 * can be loaded, then returns that platform's singleton manager. An unknown type, a missing class
 * or any other exception yields a new NonePayManager.
 */
package com.wellevia.gateway.core.pay;

import android.text.TextUtils;

import com.wellevia.gateway.core.googlepay.GooglePayProvider;
import com.wellevia.gateway.core.onestore.OneStorePayManager;
import com.wellevia.gateway.core.util.Logger2;
import com.wellevia.gateway.core.util.PlatformSelector;

import java.util.HashMap;
import java.util.Map;

/**
 * sdk内部已接入的支付管理类
 */
public class PayManagerFactory {

    /**
     * Maps each supported pay type to a class name from its billing library, used only as a
     * presence check and never instantiated.
     */
    private static Map<Integer,String> payManagerClasses = new HashMap<>();

    static {
        payManagerClasses.put(PlatformSelector.GOOGLE_PLAY, "com.android.billingclient.api.BillingClient");
        payManagerClasses.put(PlatformSelector.ONE_STORE, "com.gaa.sdk.iap.PurchaseClient");
    }

    public static PayManager createPayManager(int payType) {
        PayManager payManager = new NonePayManager();
        try{
            String className = payManagerClasses.get(payType);
            // An unmapped type gives null here, so for example any pay type other than the two
            // registered ones returns NonePayManager.
            if (TextUtils.isEmpty(className)) {
                Logger2.error("--PayManagerFactory--" + payType + "Don't supported payType! ");
                return payManager;
            }
            // 通过判断jar包中是否有指定的类，来看有没有接入该jar
            Class.forName(className);
        }catch (ClassNotFoundException e) {
            // ClassNotFoundException means the library for this pay type is not packaged with the
            // app.
            e.printStackTrace();
            Logger2.error("--PayManagerFactory--" + payType + " library is no found!");
            return payManager;
        }catch (Exception e){
            e.printStackTrace();
            Logger2.error("--PayManagerFactory--" + payType + "error!");
            return payManager;
        }
        // Reached only after the class check passes, and the default branch keeps the
        // NonePayManager created above.
        switch (payType) {
            case PlatformSelector.ONE_STORE:
                payManager = OneStorePayManager.getInstance();
                break;
            case PlatformSelector.GOOGLE_PLAY:
                payManager = GooglePayProvider.getInstance();
                break;
            default:
                Logger2.error("--PayManagerFactory--" + payType + " don't supported!");
                break;
        }
        return payManager;
    }
}
