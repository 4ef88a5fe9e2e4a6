package com.wellevia.gateway.core.onestore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.pay.PayManager;
import com.wellevia.gateway.core.util.Logger2;

import java.util.List;

/**
 * Process-wide pay manager for the OneStore flow; every call is handed on to OneStorePayHelper.
 */
public class OneStorePayManager implements PayManager {

  private OneStorePayManager() {

  }

  /**
   * Holder idiom: INSTANCE is built on the first getInstance() call, and class initialisation
   * makes that thread-safe without locking.
   */
  private static class Holder {

    private static OneStorePayManager INSTANCE = new OneStorePayManager();
  }

  @Override
  public void release() {
    // Only logs; no helper or listener is released here.
    Logger2.info("OneStorePayManager--release");
  }

  @Override
  public void pay(Activity activity, String productId, String orderId,
      String userId, IGWSdkAPICallback.ISdkPayCallback callback) {
    // The helper reports under the user id and sends the gateway order id to the store.
    OneStorePayHelper.getInstance().pay(activity, productId, userId, orderId, callback);
  }

  @Override
  public void init(Context context) {
    OneStorePayHelper.getInstance().init(context);
  }

  @Override
  public void consume(Context context, String orderId, String purchaseToken, boolean needCheck,
      IGWSdkAPICallback.ISdkConsumeCallback callback) {
    // An empty or null orderId takes the plain consume path; otherwise the order id and needCheck
    // go to consumeBeforeBilling.
    if (TextUtils.isEmpty(orderId)) {
      OneStorePayHelper.getInstance().consume(context, purchaseToken, callback);
    } else {
      OneStorePayHelper.getInstance().consumeBeforeBilling(context, orderId, purchaseToken, needCheck, callback);
    }
  }

  @Override
  public void querySkuDetails(Context context, List<String> productList, boolean isSubscribe,
      IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
    OneStorePayHelper.getInstance().getPurchaseProducts(context, productList, isSubscribe, callback);
  }

  public static OneStorePayManager getInstance() {
    return Holder.INSTANCE;
  }

}
