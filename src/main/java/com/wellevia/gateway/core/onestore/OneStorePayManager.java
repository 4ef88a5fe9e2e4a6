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
  public void consume(Context context, String productId, String userId, boolean needCheck,
      IGWSdkAPICallback.ISdkConsumeCallback callback) {
    // An empty or null productId (after login) takes the plain consume path; otherwise the
    // product, the user id (as the report key) and needCheck go to consumeBeforeBilling.
    if (TextUtils.isEmpty(productId)) {
      OneStorePayHelper.getInstance().consume(context, userId, callback);
    } else {
      OneStorePayHelper.getInstance().consumeBeforeBilling(context, productId, userId, needCheck, callback);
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
