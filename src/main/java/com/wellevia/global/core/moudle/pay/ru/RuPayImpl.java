/*
 * Implements PayHandler on the RuStore billing client, with a shared instance available from
 * getInstance. init builds the client once from the deeplink scheme and the decrypted console app
 * id, then checks purchase availability; pay, consume and querySkuDetails all call that client, so
 * init must run first. A purchase goes from purchaseProduct to server verification through
 * AccountApi, then to confirmPurchase, and finally to the pay or consume callback. consume instead
 * scans pending purchases and either verifies a paid one or deletes an unfinished one. The order,
 * product and user ids and the single pay and consume callbacks are fields shared by every flow,
 * so each new call overwrites what earlier records and callbacks read.
 */
package com.wellevia.global.core.moudle.pay.ru;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.update.config.ConfigResource;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.PayHandler;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.utils.ConfigValidator;
import com.wellevia.global.login.LoginConfig;
import com.wellevia.global.login.LoginManager2;

import java.util.ArrayList;
import java.util.List;

import ru.rustore.sdk.billingclient.RuStoreBillingClient;
import ru.rustore.sdk.billingclient.RuStoreBillingClientFactory;
import ru.rustore.sdk.billingclient.model.product.Product;
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult;
import ru.rustore.sdk.billingclient.model.purchase.Purchase;
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState;
import ru.rustore.sdk.billingclient.usecase.PurchasesUseCase;
import ru.rustore.sdk.core.feature.model.FeatureAvailabilityResult;
import ru.rustore.sdk.core.tasks.OnFailureListener;
import ru.rustore.sdk.core.tasks.OnSuccessListener;

public class RuPayImpl implements PayHandler {

	private final String logTag = "---RuPayImpl---";

	public RuPayImpl() {
	}

	/**
	 * Ids of the current flow. pay sets all three, checkReplenishment overwrites productId and
	 * userId, and every RecordManager call below reads them.
	 */
	private String orderId = "";
	private String productId = "";
	private String userId = "";

	static class InstanceHolder {
		/**
		 * The holder idiom builds the shared instance when getInstance first touches the holder
		 * class.
		 */
		private static RuPayImpl instance = new RuPayImpl();
	}

	public static RuPayImpl getInstance() {
		return RuPayImpl.InstanceHolder.instance;
	}

	@Override
	public void init(Activity activity, InitParam initParam) {
		// The client is built only once; later init calls go straight to the availability check.
		if (billingClient == null) {
			deeplinkScheme = ConfigResource.getStringValue(activity, "ru_deeplink_scheme", false);
			LoginConfig.ConsoleConfig consoleConfig = LoginManager2.getInstance().getLoginConfig().getConsoleConfig();
			// With logging on and no console config, a dialog is shown and init returns with
			// billingClient still null.
			if (LogUtil.isLogEnabled() && consoleConfig == null) {
				ConfigValidator.showDialog(activity, "dev\u540e\u53f0rustore\u6ca1\u6709\u914d\u7f6e\uff0c\u8054\u7cfb\u4ea7\u54c1");
				return;
			}
			// The console app id is decrypted before it is handed to the client factory.
			consoleApplicationId = CipherUtils.decrypt(consoleConfig.getAppId());
			LogUtil.logDebug(logTag + " init deeplinkScheme:" + deeplinkScheme + " consoleApplicationId=" + consoleApplicationId);
			billingClient = RuStoreBillingClientFactory.INSTANCE.create(
				activity,
				consoleApplicationId,
				deeplinkScheme,
				null,
				null,
				initParam.isDebug()
			);

		}
		// Availability is checked on every init call. Its result only goes to handleAvailability
		// or a log line, so init neither waits for it nor fails on it.
		PurchasesUseCase availabilityFeature = billingClient.getPurchases();
		availabilityFeature.checkPurchasesAvailability().addOnSuccessListener(new AvailabilitySuccessListener(this, activity))
			.addOnFailureListener(new AvailabilityFailureListener(this));
	}

	/**
	 * init must have created billingClient first. The request fields are stored so that the
	 * records and callbacks refer to this order.
	 */
	@Override
	public void pay(
		final Activity activity,
		final PayRequestBean payRequestBean,
		final IGWSdkAPICallback.ISdkPayCallback payCallback
	) {
		// A second pay before the first one finishes replaces this callback and these ids, so the
		// first flow's results are recorded and reported under the second one.
		this.payCallback = payCallback;
		orderId = payRequestBean.getGatewayOrderId();
		productId = payRequestBean.getProductId();
		userId = payRequestBean.getUid();
		final PurchasesUseCase purchasesFeature = billingClient.getPurchases();
		// The gateway order id is passed as the second argument. A task failure goes to
		// handleStartPayError with code 212; a delivered result is one of the three kinds handled
		// below.
		purchasesFeature.purchaseProduct(productId, orderId).addOnSuccessListener(
			new OnSuccessListener<PaymentResult>() {
				@Override
				public void onSuccess(PaymentResult paymentResult) {
					if (paymentResult instanceof PaymentResult.Success) {
						PurchaseInfo info = new PurchaseInfo();
						PaymentResult.Success purchase = (PaymentResult.Success) paymentResult;
						String receiptToken = purchase.getSubscriptionToken();
						LogUtil.logDebug(logTag + "startPay suc token=" + receiptToken);
						// The purchase id becomes the receipt and the invoice id the receipt
						// signature. The subscription token goes to verifyOrder separately, with
						// isFromUserPay true.
						info.setReceipt(purchase.getPurchaseId());
						info.setReceiptSignature(purchase.getInvoiceId());
						verifyOrder(activity, orderId, info, receiptToken, true);
					} else if (paymentResult instanceof PaymentResult.Cancelled) {
						PaymentResult.Cancelled cancelled = (PaymentResult.Cancelled) paymentResult;
						String purchaseId = cancelled.getPurchaseId();
						LogUtil.logDebug(logTag + "startPay cancel with out callback purchaseId=" + purchaseId);
						// A cancelled purchase that has an id is deleted without waiting for the
						// delete to finish, and the cancel is reported at once.
						if (!TextUtils.isEmpty(purchaseId)) {
							purchasesFeature.deletePurchase(purchaseId);
						}
						dispatchPayCancel(activity);
					} else {
						LogUtil.logDebug(logTag + "startPay delete purchase : " + paymentResult.toString());
						// Any result that is neither Success nor Cancelled is handled as a
						// Failure.
						PaymentResult.Failure failure = (PaymentResult.Failure) paymentResult;
						String purchaseId = failure.getPurchaseId();
						// With an id, the purchase is deleted first, and the cancel is reported
						// only after the delete succeeds. Without an id, the cancel is reported at
						// once.
						if (!TextUtils.isEmpty(purchaseId)) {
							deletePurchaseThenConsume(activity, purchaseId, purchasesFeature);
						} else {
							dispatchPayCancel(activity);
						}

					}
				}
			}
		).addOnFailureListener(new PayFailureListener(this, activity));
	}

	@Override
	public void login(Activity activity, String userToken) {

	}


	@Override
	public void consume(Activity activity, String userId, String receiptStr, IGWSdkAPICallback.ISdkConsumeCallback consumeCallback) {
		consumeInternal(activity, receiptStr, userId, false, consumeCallback);
	}

	@Override
	public void querySkuDetails(
		final Activity activity,
		final List<String> productIdList,
		boolean isComeFromUserAuto,
		final IGWSdkAPICallback.ISdkSkuDetailsCallback skuCallback
	) {
		// The query is recorded before the request is sent. Success and failure each go to a
		// listener class that calls back into this instance.
		RecordManager.getInstance().recordSkuQuery("ru", productIdList.toString());
		billingClient.getProducts().getProducts(productIdList).addOnSuccessListener(
			new SkuQuerySuccessListener(this, productIdList, skuCallback, activity)
		).addOnFailureListener(new SkuQueryFailureListener(productIdList, skuCallback));
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onNewIntent(Intent intent) {
		// Intents are forwarded only once the client exists. Before init they are dropped.
		if (billingClient != null) {
			billingClient.onNewIntent(intent);
		}
	}

	private void consumeInternal(
		Activity activity,
		String receiptStr,
		String userId,
		boolean isFromUserPay,
		IGWSdkAPICallback.ISdkConsumeCallback consumeCallback
	) {
		// Replaces any earlier consume callback, so only the latest consume is notified.
		this.consumeCallback = consumeCallback;
		// receiptStr fills the product id slot and the order id is empty. The scan therefore
		// matches a PAID purchase by that value and verifies it with an empty order id, and
		// isFromUserPay is fixed to false.
		checkReplenishment(activity, userId, receiptStr, "", false);
	}

	// Looks for pending purchases: paid ones are verified, unfinished ones are deleted
	private void checkReplenishment(
		final Activity activity,
		String userId,
		final String productId,
		final String orderId,
		final boolean isFromUserPay
	) {
		// These writes replace the ids that a pay flow still in progress would record.
		this.userId = userId;
		this.productId = productId;
		new ArrayList<>().add(productId);
		final PurchasesUseCase purchasesFeature = billingClient.getPurchases();
		purchasesFeature.getPurchases().addOnSuccessListener(
			new OnSuccessListener<List<Purchase>>() {
				@Override
				public void onSuccess(List<Purchase> purchases) {
					// Only the first purchase with an id decides the outcome. PAID of this product
					// is verified, CREATED or INVOICE_CREATED is deleted, and any other purchase is
					// skipped. The scan stops after the first action.
					if (purchases != null && !purchases.isEmpty()) {
						for (Purchase purchase : purchases) {
							if (purchase.getPurchaseId() != null) {
								if (purchase.getPurchaseState() != PurchaseState.CREATED
									&& purchase.getPurchaseState() != PurchaseState.INVOICE_CREATED) {
									// Example: [PAID for another product, CREATED] skips the first
									// purchase and deletes the second; [CREATED, PAID for this
									// product] deletes the first and never reaches the second.
									if (purchase.getPurchaseState() == PurchaseState.PAID && productId.equals(purchase.getProductId())) {
										LogUtil.logDebug(logTag + "replenishment confirm purchase : " + purchase.toString());
										RecordManager.getInstance().recordReplenishment("ru", productId, RuPayImpl.this.userId);
										PurchaseInfo info = new PurchaseInfo();
										info.setReceipt(purchase.getPurchaseId());
										info.setReceiptSignature(purchase.getInvoiceId());
										// orderId here is the argument, which is empty on the
										// consume path.
										verifyOrder(activity, orderId, info, purchase.getSubscriptionToken(), isFromUserPay);
										return;
									}
									continue;
								}
								LogUtil.logDebug(logTag + "replenishment delete purchase : " + purchase.toString());
								deletePurchaseAndReport(activity, purchase.getPurchaseId(), purchasesFeature);
								return;
							}
						}
						// Reached when every purchase was skipped or none had an id. A pay flow
						// then fails with 209, and a consume flow gets onNoConsume.
						LogUtil.logDebug(logTag + " RuStoreBillingClient onSuccess calling replenishment purchases state is normal ");
						if (isFromUserPay) {
							dispatchPayFailure(activity, 209);
						} else {
							notifyNoConsumeOnUi(activity);
						}
						return;
					}
					LogUtil.logDebug(logTag + " RuStoreBillingClient onSuccess calling replenishment purchases is null or empty ");
					if (isFromUserPay) {
						dispatchPayFailure(activity, 209);
					} else {
						notifyNoConsumeOnUi(activity);
					}
				}
			}
		).addOnFailureListener(
			new OnFailureListener() {
				@Override
				public void onFailure(@NonNull Throwable throwable) {
					// When the purchase list cannot be read, a pay flow gets -1, while a consume
					// flow gets onNoConsume rather than a failure.
					LogUtil.logDebug(logTag + " RuStoreBillingClient Error calling replenishment cause: " + throwable);
					if (isFromUserPay) {
						dispatchPayFailure(activity, -1);
					} else {
						notifyNoConsumeOnUi(activity);
					}
				}
			}
		);
	}

	/**
	 * Deletes a failed purchase. On success it records consume result 211 and reports a cancel,
	 * not a failure; a failed delete goes to PayFailureListener and reports pay failure 212.
	 */
	private void deletePurchaseThenConsume(
		final Activity activity,
		String purchaseId,
		PurchasesUseCase purchasesFeature
	) {
		purchasesFeature.deletePurchase(purchaseId).addOnSuccessListener(
			new OnSuccessListener() {
				@Override
				public void onSuccess(Object o) {
					RecordManager.getInstance().recordConsumeResult(
						"ru",
						productId,
						userId,
						orderId,
						"success",
						Integer.toString(211)
					);
					dispatchPayCancel(activity);
				}
			}
		).addOnFailureListener(new PayFailureListener(this, activity));
	}

	/**
	 * Confirms a verified purchase by its receipt, which holds the purchase id. Success goes to
	 * the pay or consume callback; failure goes to handleCheckError with 210.
	 */
	private void consumeOwnedPurchase(
		final Activity activity,
		final PurchaseInfo purchaseInfo,
		final boolean isFromUserPay,
		final String orderId
	) {
		LogUtil.logDebug(logTag + "consumeOwnedPurchase start isFromUserPay=" + isFromUserPay);

		String receipt = purchaseInfo.getReceipt();
		billingClient.getPurchases().confirmPurchase(receipt).addOnSuccessListener(
			new OnSuccessListener() {
				@Override
				public void onSuccess(Object o) {
					// The record uses the orderId field, while the pay callback gets the argument.
					// On the consume path the argument is empty but the field keeps the last pay's
					// order id.
					RecordManager.getInstance().recordConsumeResult("ru", productId, userId, RuPayImpl.this.orderId, "success", "");
					if (isFromUserPay) {
						dispatchPaySuccess(activity, orderId, purchaseInfo);
					} else {
						dispatchConsumeSuccess(activity);
					}
				}
			}
		).addOnFailureListener(new PurchaseFailureListener(this, isFromUserPay, activity));
	}

	/**
	 * Sends the order id, purchase id, invoice id and token to the server. Only a server success
	 * leads to confirmPurchase, so a purchase that fails verification is not confirmed on this
	 * path. A server error passes the server's code to onPayFailure or onConsumeFailure.
	 */
	private void verifyOrder(
		final Activity activity,
		final String orderId,
		final PurchaseInfo purchaseInfo,
		final String receiptToken,
		final boolean isFromUserPay
	) {
		String orderInfo = orderId;
		LogUtil.logDebug(logTag + "verifyOrder:orderId:" + orderId + "purchaseInfo:" + purchaseInfo.toString());
		AccountApi.verifyPurchase(
			activity,
			orderInfo,
			purchaseInfo.getReceipt(),
			purchaseInfo.getReceiptSignature(),
			receiptToken,
			isFromUserPay,
			new GameObserver<Object>(activity) {

				@Override
				protected String setTag() {
					return activity.toString();
				}

				@Override
				protected void onError(int i, String message) {
					RecordManager.getInstance().recordVerify("ru", productId, userId, "failed", message);
					if (isFromUserPay) {
						dispatchPayFailure(activity, i);
					} else {
						dispatchConsumeFinish(activity, i);
					}

				}

				@Override
				protected void onSuccess(Object object) {
					RecordManager.getInstance().recordVerify("ru", productId, userId, "success", "");
					consumeOwnedPurchase(activity, purchaseInfo, isFromUserPay, orderId);
				}
			}
		);
	}

	/**
	 * Assigned only in init. Every billing call dereferences it.
	 */
	private RuStoreBillingClient billingClient = null;
	private String consoleApplicationId;
	private String deeplinkScheme;
	/**
	 * Only the latest consume and pay callbacks are kept. Each stays null until consume or pay
	 * sets it, and the notify helpers skip a null one.
	 */
	private IGWSdkAPICallback.ISdkConsumeCallback consumeCallback;
	private IGWSdkAPICallback.ISdkPayCallback payCallback;

	private void notifyConsumeSuccess() {
		if (consumeCallback != null) {
			consumeCallback.onConsumeSuccess();
		}
	}

	private void notifyConsumeFailure(int errorCode) {
		if (consumeCallback != null) {
			consumeCallback.onConsumeFailure(errorCode);
		}
	}

	private void notifyNoConsume() {
		if (consumeCallback != null) {
			consumeCallback.onNoConsume();
		}
	}


	/**
	 * The dispatch helpers post to the UI thread, so callbacks run there whatever thread the
	 * billing or network listener used.
	 */
	private void dispatchConsumeSuccess(final Activity activity) {
		activity.runOnUiThread(this::notifyConsumeSuccess);
	}

	/**
	 * Reports onConsumeFailure on the UI thread: 213 after a pending purchase was deleted, 210
	 * when confirmation fails, and the server code when verification fails.
	 */
	private void dispatchConsumeFinish(final Activity activity, final int errorCode) {
		LogUtil.logDebug(logTag + "consumeFinish:" + errorCode);
		LogUtil.logDebug(logTag + "Thread: " + Thread.currentThread().getName());
		activity.runOnUiThread(() -> notifyConsumeFailure(errorCode));
	}

	private void notifyNoConsumeOnUi(final Activity activity) {
		activity.runOnUiThread(this::notifyNoConsume);
	}


	/**
	 * The record runs inside the posted runnable, so it reads the id fields as they are when it
	 * runs, not when it was posted.
	 */
	private void dispatchPayCancel(final Activity activity) {
		activity.runOnUiThread(
			new Runnable() {
				@Override
				public void run() {
					RecordManager.getInstance().recordPayResult("ru", productId, userId, orderId, "cancel", "");
					if (payCallback != null) {
						payCallback.onPayCancel();
					}
				}
			}
		);
	}

	private void dispatchPaySuccess(
		final Activity activity,
		final String orderId,
		final PurchaseInfo purchaseInfo
	) {
		activity.runOnUiThread(
			new Runnable() {
				@Override
				public void run() {
					RecordManager.getInstance().recordPayResult("ru", productId, userId, RuPayImpl.this.orderId, "success", "");
					if (payCallback != null) {
						payCallback.onPaySuccess(orderId, purchaseInfo);
					}
				}
			}
		);
	}

	private void dispatchPayFailure(final Activity activity, final int errorCode) {
		activity.runOnUiThread(
			new Runnable() {
				@Override
				public void run() {
					RecordManager.getInstance().recordPayResult("ru", productId, userId, RuPayImpl.this.orderId, "failed", Integer.toString(errorCode));
					if (payCallback != null) {
						payCallback.onPayFailure(errorCode);
					}
				}
			}
		);
	}


	/**
	 * Available only logs. Unavailable logs an error and, with logging on, also shows a dialog.
	 * Any other result type is ignored, and init goes on in every case.
	 */
	void handleAvailability(Activity activity, FeatureAvailabilityResult result) {
		if (result instanceof FeatureAvailabilityResult.Available) {
			LogUtil.logDebug(logTag + " Ruplay environment suc");
		} else if (result instanceof FeatureAvailabilityResult.Unavailable) {
			if (LogUtil.isLogEnabled()){
				ConfigValidator.showDialog(activity, "RuPlay error");
			}
			LogUtil.logError(logTag + " Ruplay environment unavailable:" + result);
		}
	}

	void logEnvironmentError(Throwable throwable) {
		LogUtil.logError(logTag + " environment error:" + throwable.toString());
	}

	/**
	 * Converts each RuStore product into the gateway Product and hands the list to the callback on
	 * the UI thread. A null or empty result is recorded and reported as 209 directly from the
	 * listener's thread.
	 */
	void handleProductsResult(
		List productIdList,
		IGWSdkAPICallback.ISdkSkuDetailsCallback querySkuCallback,
		Activity activity,
		List<Product> data
	) {
		if (data != null && (!data.isEmpty())) {
			List allProducts = new ArrayList<>();
			List<String> successProducts = new ArrayList<>();

			for (Product item : data) {
				com.wellevia.gateway.core.bean.Product product = new com.wellevia.gateway.core.bean.Product();
				product.setProductId(item.getProductId());
				product.setDesc(item.getDescription());
				product.setCurrency(item.getCurrency());
				// RuStore prices are in minor units (kopecks); a product carries micros, as on every
				// channel. getPrice() must not be null here.
				product.setPrice(Long.toString(item.getPrice() * 10000L));
				product.setSymbolPrice(item.getPriceLabel());
				product.setTitle(item.getTitle());
				allProducts.add(product);
				// The returned ids feed reportSkuMatch, which compares them with the requested
				// ones.
				successProducts.add(item.getProductId());
			}

			reportSkuMatch(productIdList, successProducts);

			activity.runOnUiThread(new ProductsRunnable(this, querySkuCallback, allProducts));
		} else {
			RecordManager.getInstance().recordSkuQueryFailure("ru", productIdList.toString(), String.valueOf(209));
			querySkuCallback.onQueryFailure(209);
		}
	}

	// Hands the queried products to the callback on the UI thread
	static final class ProductsRunnable implements Runnable {
		private final RuPayImpl payImpl;
		private final IGWSdkAPICallback.ISdkSkuDetailsCallback skuCallback;
		private final List products;

		ProductsRunnable(
			final RuPayImpl payImpl,
			final IGWSdkAPICallback.ISdkSkuDetailsCallback skuCallback,
			final List products
		) {
			this.payImpl = payImpl;
			this.skuCallback = skuCallback;
			this.products = products;
		}

		@Override
		public void run() {
			skuCallback.onQuerySuccess(products);
		}
	}

	/**
	 * Static, so SkuQueryFailureListener can call it without an instance. A null message is
	 * recorded as the text "null" through String.valueOf, and the callback always gets 204.
	 */
	static void handleProductsError(List productIdList, IGWSdkAPICallback.ISdkSkuDetailsCallback querySkuCallback, Throwable throwable) {
		RecordManager.getInstance().recordSkuQueryFailure("ru", productIdList.toString(), String.valueOf(throwable.getMessage()));
		querySkuCallback.onQueryFailure(204);
	}

	/**
	 * Splits the requested ids into returned (on sale) and missing (off sale), and records each
	 * group that is not empty. Example: requested [a, b, c] with [a, c] returned records on sale
	 * [a, c] and off sale [b].
	 */
	private void reportSkuMatch(List<String> productIdList, List<String> successProducts) {
		List noOnSales = new ArrayList<>();
		List onSales = new ArrayList<>();

		for (String s : productIdList) {
			if (successProducts.contains(s)) {
				onSales.add(s);
			} else {
				noOnSales.add(s);
			}
		}

		if (!onSales.isEmpty()) {
			RecordManager.getInstance().recordOnSaleProducts("ru", onSales.toString());
		}
		if (!noOnSales.isEmpty()) {
			RecordManager.getInstance().recordOffSaleProducts("ru", noOnSales.toString());
		}
	}

	/**
	 * Reached when confirmPurchase fails. It records 210 and reports it to the pay callback or the
	 * consume callback.
	 */
	void handleCheckError(boolean isFromUserPay, Activity activity, Throwable throwable) {
		RecordManager.getInstance().recordConsumeResult("ru", productId, userId, orderId, "failed", Integer.toString(210));
		if (isFromUserPay) {
			dispatchPayFailure(activity, 210);
		} else {
			dispatchConsumeFinish(activity, 210);
		}

	}

	/**
	 * Deletes an unfinished purchase found by the scan. Success records 211 and then reports 213
	 * through onConsumeFailure; a failed delete goes to PayFailureListener and reports pay failure
	 * 212.
	 */
	private void deletePurchaseAndReport(
		final Activity activity,
		final String receipt,
		PurchasesUseCase purchasesFeature
	) {
		purchasesFeature.deletePurchase(receipt).addOnSuccessListener(
			new OnSuccessListener() {
				public void onSuccess(Object o) {
					RecordManager.getInstance().recordConsumeResult("ru", productId, userId, orderId, "success", Integer.toString(211));
					dispatchConsumeFinish(activity, 213);
				}
			}
		).addOnFailureListener(new PayFailureListener(this, activity));
	}

	/**
	 * Records a failed delete with 211, then reports a cancel.
	 */
	private void handleConsumeErrorAndCancel(Activity activity, Throwable throwable) {
		RecordManager.getInstance().recordConsumeResult("ru", productId, userId, orderId, "failed", Integer.toString(211));
		dispatchPayCancel(activity);
	}

	/**
	 * Records a failed delete with 211, then reports consume failure 211.
	 */
	private void handleConsumeReportError(Activity activity, Throwable throwable) {
		RecordManager.getInstance().recordConsumeResult("ru", productId, userId, orderId, "failed", Integer.toString(211));
		dispatchConsumeFinish(activity, 211);
	}

	/**
	 * Reached through PayFailureListener, both when purchaseProduct fails and when a purchase
	 * delete fails. It records 212 and reports 212 in both cases.
	 */
	void handleStartPayError(Activity activity, Throwable throwable) {
		RecordManager.getInstance().recordPayStartFailure("ru", productId, Integer.toString(212));
		LogUtil.logDebug(logTag + "startPay errorCode:" + throwable.toString());
		dispatchPayFailure(activity, 212);
	}

}
