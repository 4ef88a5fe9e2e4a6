/*
 * Runs the in-app payment flow for the game. pay() goes through the pay handler's consume step,
 * then a product query, a server-side order and the store purchase, after which PayCallback has
 * the purchase confirmed on the server. getPayHandler picks the store handler anew on every call
 * from the configured gateway pay type, and every forwarding method goes through it. The static
 * isPaying flag blocks a second pay() until a notify method clears it, clears pendingPayParams
 * too, and passes the outcome to the callback kept in SessionStateManager. openPayUrl instead
 * builds a web pay URL from pendingPayParams, so that field must be set first.
 */
package com.wellevia.global.core.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.wellevia.gateway.core.GWSdkPlatform;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.AndroidDeviceInfo;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.net.observer.DataObserver;
import com.wellevia.global.base.update.config.ConfigResource;
import com.wellevia.global.base.utils.EncodeUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.ConfirmOrderBean;
import com.wellevia.global.core.bean.CreateOrderBean;
import com.wellevia.global.core.bean.WebPayUrlHeader;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.moudle.pay.PayError;
import com.wellevia.global.core.moudle.pay.PayHandler;
import com.wellevia.global.core.moudle.pay.gatesdk.GateSdkPayImpl;
import com.wellevia.global.core.moudle.pay.hw.HuaweiPayHandler;
import com.wellevia.global.core.moudle.pay.xsolla.XsollaPayManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.core.WebLauncher;
import com.wellevia.global.core.utils.DialogUtil;
import com.wellevia.global.core.utils.LanguageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayAssistPlatform {

    /**
     * Game-side order data read by openPayUrl and both URL builders; this class only ever sets it
     * to null, on each pay outcome, so whoever opens a web pay URL must set it beforehand or those
     * reads throw.
     */
    public static PayParams pendingPayParams;

    /**
     * Set by pay() once a user is known and reset only by notifyPayFailure, resetAndCancelPay and
     * resetAndSucceedPay, so every path that ends a payment must reach one of them or later pay()
     * calls are ignored.
     */
    private static boolean isPaying;

    /**
     * Holder for one web payment's inputs; the URL builders copy productId, gameOrderId, the role
     * and server ids and gameExtraInfo into the query, and use context for config and language
     * lookups.
     */
    public static class PayParams {
        public Context context;
        public String productId;
        public String gameOrderId;
        public String gameRoleId;
        public String gameServerId;
        public String gameTitle;
        public String gameExtraInfo;
        public boolean sandbox;
        public IGlobalSdkAPICallback.IPayCallback payCallback;

        public PayParams(Context context, String productId, String gameOrderId, String gameRoleId,
                         String gameServerId, String gameTitle, String gameExtraInfo, IGlobalSdkAPICallback.IPayCallback payCallback, boolean sandbox) {
            this.context = context;
            this.productId = productId;
            this.gameOrderId = gameOrderId;
            this.gameRoleId = gameRoleId;
            this.gameServerId = gameServerId;
            this.gameTitle = gameTitle;
            this.gameExtraInfo = gameExtraInfo;
            this.payCallback = payCallback;
            this.sandbox = sandbox;
        }
    }

    public static AndroidDeviceInfo getAndroidDeviceInfo(Activity activity) {
        return GWSdkPlatform.getInstance().getGWAndroidDeviceInfo(activity);
    }

    /**
     * Rebuilds a global web pay URL by keeping its base and the order of its query keys and
     * replacing each known key's value with a live one from config, the session, pendingPayParams
     * or countryCode. For example "base?appid=0&uid=0&channelGroup=0" with country "TW" becomes
     * "base?appid=<appId>&uid=<uid>&channelGroup=TW".
     */
    private static String buildGlobalPayUrl(String originUrl, String countryCode) {
        // A URL without "?" or with more than one gives a length other than 2 and is returned as
        // it was.
        String[] baseUrlParams = originUrl.split("\\?");
        if (baseUrlParams.length != 2) {
            LogUtil.logError("---PayAssistPlatform---global is invalid=" + originUrl);
            return originUrl;
        }

        String existingUrl = baseUrlParams[1];
        String[] existingParams = existingUrl.split("&");

        StringBuilder stringBuilder = new StringBuilder(baseUrlParams[0] + "?");

        for (int index = 0; index < existingParams.length; ++index) {
            // split drops trailing empty strings, so "key=" and "key" give one element and
            // "key=value" two; a value holding another "=" gives three and lands in the warning
            // branch.
            String[] params = existingParams[index].split("=");

            // The key is written back before its value is decided; the template's old value is
            // never copied.
            stringBuilder.append(params[0]);
            stringBuilder.append("=");
            if (params.length <= 2) {
                String configValue;
                if ("appid".equals(params[0])) {
                    // pendingPayParams must be non-null here, as for every read of it below.
                    configValue = ConfigResource.getString(pendingPayParams.context, "appId");
                    stringBuilder.append(configValue);
                    stringBuilder.append("&");

                } else if ("uid".equals(params[0])) {
                    // Needs a logged-in session: getUserInfo() is dereferenced without a check, as
                    // for the token key further down.
                    configValue = SessionStateManager.getInstance().getUserInfo().getUid();
                    stringBuilder.append(configValue);
                    stringBuilder.append("&");

                } else if ("roleid".equals(params[0])) {
                    configValue = pendingPayParams.gameRoleId;
                    stringBuilder.append(configValue);
                    stringBuilder.append("&");

                } else if ("serverid".equals(params[0])) {
                    configValue = pendingPayParams.gameServerId;
                    stringBuilder.append(configValue);
                    stringBuilder.append("&");

                } else if ("productid".equals(params[0])) {
                    configValue = pendingPayParams.productId;
                    stringBuilder.append(configValue);
                    stringBuilder.append("&");

                } else if ("appOrderId".equals(params[0])) {
                    configValue = pendingPayParams.gameOrderId;
                    stringBuilder.append(configValue);
                    stringBuilder.append("&");

                } else if ("local".equals(params[0])) {
                    // Writes the full language tag of the app language set for that context.
                    configValue = LanguageUtils.getFullLanguageTag(LanguageUtils.getAppLanguage(pendingPayParams.context));
                    stringBuilder.append(configValue);
                    stringBuilder.append("&");

                } else if ("channelGroup".equals(params[0])) {
                    // countryCode comes from openPayUrl and may be an empty string when no
                    // location was found, giving an empty value for this key.
                    stringBuilder.append(countryCode);
                    stringBuilder.append("&");

                } else if ("headerData".equals(params[0])) {
                    stringBuilder.append(EncodeUtil.encode(WebPayUrlHeader.getHeaderJson()));
                    stringBuilder.append("&");

                } else if ("extraInfo".equals(params[0])) {
                    // An empty extra info writes neither a value nor "&", unlike the other handled
                    // keys.
                    if (!TextUtils.isEmpty(pendingPayParams.gameExtraInfo)) {
                        stringBuilder.append(pendingPayParams.gameExtraInfo);
                        stringBuilder.append("&");
                    } else {
                        LogUtil.logWarning("---PayAssistPlatform---gameExtraInfo is empty");
                    }

                } else if ("token".equals(params[0])) {
                    stringBuilder.append(SessionStateManager.getInstance().getUserInfo().getToken());
                    stringBuilder.append("&");

                } else {
                    // Keys not listed above are only logged; this branch adds no value and no "&"
                    // for them.
                    LogUtil.logWarning("---PayAssistPlatform---no handle param existingParams[" + index + "] invalid=" + existingParams[index]);
                }
            } else {
                LogUtil.logWarning("---PayAssistPlatform---invalid existingParams[" + index + "] =" + existingParams[index]);
            }
        }
        // Drops the final character, which after a handled last key is its trailing "&"; e.g.
        // "base?appid=A&" ends as "base?appid=A".
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        return stringBuilder.toString();
    }

    /**
     * Same rewrite as buildGlobalPayUrl, used for appIds starting with "2", with its own key
     * names: game carries appId, user the uid, zone the server id, and both goodsType and
     * productId the product id.
     */
    private static String buildTwpPayUrl(String originUrl) {
        // As in the global builder, a URL without exactly one "?" comes back untouched.
        String[] baseUrlParams = originUrl.split("\\?");
        if (baseUrlParams.length != 2) {
            LogUtil.logError("---PayAssistPlatform---twpUrl is invalid=" + originUrl);
            return originUrl;
        }

        String existingUrl = baseUrlParams[1];
        String[] existingParams = existingUrl.split("&");

        StringBuilder stringBuilder = new StringBuilder(baseUrlParams[0] + "?");

        for (int index = 0; index < existingParams.length; ++index) {
            String[] params = existingParams[index].split("=");

            stringBuilder.append(params[0]);
            stringBuilder.append("=");
            if (params.length <= 2) {
                String configValue;
                if ("game".equals(params[0])) {
                    configValue = ConfigResource.getString(pendingPayParams.context, "appId");
                    stringBuilder.append(configValue);
                    stringBuilder.append("&");

                } else if ("goodsType".equals(params[0])) {
                    configValue = pendingPayParams.productId;
                    stringBuilder.append(configValue);
                    stringBuilder.append("&");

                } else if ("orderNum".equals(params[0])) {
                    configValue = pendingPayParams.gameOrderId;
                    stringBuilder.append(configValue);
                    stringBuilder.append("&");

                } else if ("productId".equals(params[0])) {
                    configValue = pendingPayParams.productId;
                    stringBuilder.append(configValue);
                    stringBuilder.append("&");

                } else if ("user".equals(params[0])) {
                    configValue = SessionStateManager.getInstance().getUserInfo().getUid();
                    stringBuilder.append(configValue);
                    stringBuilder.append("&");

                } else if ("roleid".equals(params[0])) {
                    configValue = pendingPayParams.gameRoleId;
                    stringBuilder.append(configValue);
                    stringBuilder.append("&");

                } else if ("zone".equals(params[0])) {
                    configValue = pendingPayParams.gameServerId;
                    stringBuilder.append(configValue);
                    stringBuilder.append("&");

                } else if ("wtype".equals(params[0])) {
                    // wtype is written as the constant 1, whatever value the template held.
                    stringBuilder.append("1");
                    stringBuilder.append("&");

                } else if ("headerdata".equals(params[0])) {
                    // This builder matches "headerdata" in lower case, while the global one
                    // matches "headerData"; keys compare case-sensitively.
                    stringBuilder.append(EncodeUtil.encode(WebPayUrlHeader.getHeaderJson()));
                    stringBuilder.append("&");

                } else {
                    LogUtil.logWarning("---PayAssistPlatform---no handle param existingParams[" + index + "] invalid=" + existingParams[index]);
                }
            } else {
                LogUtil.logWarning("---PayAssistPlatform---invalid existingParams[" + index + "] =" + existingParams[index]);
            }
        }
        // Removes the trailing "&" left by the last handled key.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        return stringBuilder.toString();
    }

    /**
     * Called by PayCallback when the store reports a cancel; clears the pay state and forwards
     * onPayCancel to the stored game callback.
     */
    static void notifyPayCancel() {
        resetAndCancelPay();
    }

    /**
     * Clears the pay state before the callback runs, so the game may start another pay() from
     * inside onPayFail. With no stored callback the failure is dropped after the reset.
     */
    static void notifyPayFailure(int errorCode, String errorMessage) {
        isPaying = false;
        pendingPayParams = null;
        if (SessionStateManager.getInstance().getPayCallback() != null) {
            SessionStateManager.getInstance().getPayCallback().onPayFail(errorCode, errorMessage);
        }
    }

    /**
     * Reached from ConfirmOrderObserver after server confirmation and from pay() when the consume
     * step succeeds.
     */
    static void notifyPaySuccess() {
        resetAndSucceedPay();
    }

    /**
     * Error path for order creation; only code -1 shows a toast before the failure is passed on.
     */
    private static void showPayFailure(final Context context, int errorCode, String errorMessage) {
        if (errorCode == -1) {
            // Looks the prompt string up in a context localised to the app language.
            Context themeContext = LanguageUtils.createLocalizedContext(context,
                    LanguageUtils.getAppLanguage(context));
            ToastUtil.showShort(ResourceHelper.getStringOrNull(themeContext, "global_lib_warm_prompt_hint"));
        }

        notifyPayFailure(errorCode, errorMessage);
    }

    /**
     * Asks the server to create an order for the chosen product and, on success, starts the store
     * purchase through onOrderCreated; failures go to showPayFailure. The create call is picked by
     * gateway pay type, and both observer kinds route results the same way.
     */
    private static void requestCreateOrder(final Context context, final String gameOrderId, final String gameRoleId, final String gameServerId, final String gameTitle, final Product product, final String gameExtraInfo, boolean needShowLoading) {

        DataObserver<CreateOrderBean> createOrderObserver;
        // needShowLoading selects a UIObserver, otherwise a GameObserver; their callbacks are
        // identical and both tag the request with the context's string form.
        if (needShowLoading) {
            createOrderObserver = new UIObserver<CreateOrderBean>(context) {
                protected void onSuccess(CreateOrderBean createOrderBean) {
                    onOrderCreated(createOrderBean, context, product, gameOrderId, gameRoleId, gameServerId);
                }

                protected void onError(int errorCode, String errorMsg) {
                    showPayFailure(context, errorCode, errorMsg);
                }

                protected String setTag() {
                    return context.toString();
                }
            };
        } else {
            createOrderObserver = new GameObserver<CreateOrderBean>(context) {
                protected void onSuccess(CreateOrderBean createOrderBean) {
                    onOrderCreated(createOrderBean, context, product, gameOrderId, gameRoleId, gameServerId);
                }

                protected void onError(int errorCode, String errorMsg) {
                    showPayFailure(context, errorCode, errorMsg);
                }

                protected String setTag() {
                    return context.toString();
                }
            };

        }
        // Read after the observer is built so the missing-user case can report through that
        // observer's error handling.
        final UserInfo userInfo = SessionStateManager.getInstance().getUserInfo();
        if (userInfo == null) {
            // Dumps session and argument state to the debug log to help trace how a payment
            // reached here without a user.
            StringBuilder log = new StringBuilder();
            log.append("---CrsObLog---=================collect pay info========start==========").append("\n");
            log.append("MemoryCacheManager isInit=" + SessionStateManager.getInstance().isLoginInProgress()).append("\n");
            if (SessionStateManager.getInstance().getRoleInfo() != null) {
                log.append("role info=").append(SessionStateManager.getInstance().getRoleInfo().toString()).append("\n");
            }

            if (SessionStateManager.getInstance().getThirdInfo() != null) {
                log.append("ThirdInfo=").append(SessionStateManager.getInstance().getThirdInfo().toString()).append("\n");
            }
            log.append("method params = gameOrderId:").append(gameOrderId).append(" gameRoleId:").append(gameRoleId).append(" gameServerId:").append(gameServerId).append(" gameExtraInfo:").append(gameExtraInfo).append("\n");
            if (product != null) {
                log.append(product.toString());
            } else {
                log.append(" product:product is null");
            }
            log.append("\n");
            log.append("---CrsObLog---=================collect pay info========end==========").append("\n");
            LogUtil.logDebug(log.toString());

            // Hands an exception to the observer's error handling instead of calling a create API.
            createOrderObserver.onError(new Exception("userInfo is null"));
            return;
        }

        // Types are tested in the order 3, 6, 4, 7, 8, 9, 10, each with its own create call and
        // the same arguments; product must be non-null here, as its getters are called directly.
        if (Constant.isGatewayPayType3(context)) {
            AccountApi.createHuaweiOrder(context, userInfo.getUid(), gameOrderId, gameRoleId, gameServerId, gameTitle, product.getPrice(), product.getCurrency(), product.getProductId(), product.getTitle(), userInfo.getToken(), gameExtraInfo, createOrderObserver);

        } else if (Constant.isGatewayPayType6(context)) {
            AccountApi.createHonorOrder(context, userInfo.getUid(), gameOrderId, gameRoleId, gameServerId, gameTitle, product.getPrice(), product.getCurrency(), product.getProductId(), product.getTitle(), userInfo.getToken(), gameExtraInfo, createOrderObserver);

        } else if (Constant.isGatewayPayType4(context)) {
            AccountApi.createFlexionOrder(context, userInfo.getUid(), gameOrderId, gameRoleId, gameServerId, gameTitle, product.getPrice(), product.getCurrency(), product.getProductId(), product.getTitle(), userInfo.getToken(), gameExtraInfo, createOrderObserver);

        } else if (Constant.isGatewayPayType7(context)) {
            AccountApi.createXsollaOrder(context, userInfo.getUid(), gameOrderId, gameRoleId, gameServerId, gameTitle, product.getPrice(), product.getCurrency(), product.getProductId(), product.getTitle(), userInfo.getToken(), gameExtraInfo, createOrderObserver);

        } else if (Constant.isGatewayPayType8(context)) {
            AccountApi.createSamsungOrder(context, userInfo.getUid(), gameOrderId, gameRoleId, gameServerId, gameTitle, product.getPrice(), product.getCurrency(), product.getProductId(), product.getTitle(), userInfo.getToken(), gameExtraInfo, createOrderObserver);

        } else if (Constant.isGatewayPayType9(context)) {
            AccountApi.createRuOrder(context, userInfo.getUid(), gameOrderId, gameRoleId, gameServerId, gameTitle, product.getPrice(), product.getCurrency(), product.getProductId(), product.getTitle(), userInfo.getToken(), gameExtraInfo, createOrderObserver);

        } else if (Constant.isGatewayPayType10(context)) {
            AccountApi.createTapTapOrder(context, userInfo.getUid(), gameOrderId, gameRoleId, gameServerId, gameTitle, product.getPrice(), product.getCurrency(), product.getProductId(), product.getTitle(), userInfo.getToken(), gameExtraInfo, createOrderObserver);

        } else {
            // With none of those types set, type 0 uses the plain create call and type 1 the
            // gateway one; for any other value no request is sent and neither observer callback
            // runs.
            if (Constant.getGatewayPayType(context) == 0) {
                AccountApi.createOrder(context, userInfo.getUid(), gameOrderId, gameRoleId, gameServerId, gameTitle, product.getPrice(), product.getCurrency(), product.getProductId(), product.getTitle(), userInfo.getToken(), gameExtraInfo, createOrderObserver);
            } else if (Constant.getGatewayPayType(context) == 1) {
                AccountApi.createGatewayOrder(context, userInfo.getUid(), gameOrderId, gameRoleId, gameServerId, gameTitle, product.getPrice(), product.getCurrency(), product.getProductId(), product.getTitle(), userInfo.getToken(), gameExtraInfo, createOrderObserver);
            }
        }
    }

    /**
     * Forwards to whichever handler getPayHandler returns at this moment, so the gateway type must
     * match the one used for the purchase.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        getPayHandler().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Queries the store for the given ids with a forced refresh and creates an order for the first
     * product returned. A null or empty list fails the payment with code 401; a query failure
     * shows a dialog and fails the payment when it is dismissed.
     */
    private static void queryProductAndPay(final Context context, final String gameOrderId, final String gameRoleId, final String gameServerId, final String gameTitle, final String gameExtraInfo, final boolean needShowLoading, final List<String> productIds) {
        IGWSdkAPICallback.ISdkSkuDetailsCallback top_iSkuDetailsCallback = new IGWSdkAPICallback.ISdkSkuDetailsCallback() {

            @Override
            public void onQuerySuccess(List<Product> productList) {
                // In this branch nothing is shown to the user; only the game callback hears of the
                // failure.
                if (productList == null || productList.isEmpty()) {
                    notifyPayFailure(401, "error related to Google Play");
                    LogUtil.logError("---PayAssistPlatform---gameAddCash:QueryProducts is null or empty");
                    return;
                }

                // Only the first product is used; pay() builds the list from a single id.
                Product product = productList.get(0);

                requestCreateOrder(context, gameOrderId, gameRoleId, gameServerId, gameTitle, product, gameExtraInfo, needShowLoading);
            }

            @Override
            public void onQueryFailure(int errorCode) {
                // PayError turns the raw code into the code and message that are both shown and
                // reported.
                final PayError payError = PayError.create(context, errorCode);

                LogUtil.logError("---PayAssistPlatform-----gameAddCash--onQueryFailure; code = " + payError.code
                        + ", errorMsg = " + payError.message);
                // The failure is reported only on dismissal, so isPaying stays set while the
                // dialog is shown.
                DialogUtil.showErrorDialog(context, payError.code, payError.message, new DialogUtil.DialogCallback() {
                    @Override
                    public void onDismiss() {
                        notifyPayFailure(payError.code, payError.message);
                    }
                });
            }
        };

        // context must be an Activity here; true is passed where queryProducts passes
        // needRefreshCache.
        getPayHandler().querySkuDetails((Activity) context, productIds, true, top_iSkuDetailsCallback);
    }

    /**
     * Initialises the handler for the current gateway type; in the fallback case getPayHandler
     * returns a new GateSdkPayImpl on each call.
     */
    public static void init(final Activity activity, InitParam sdkParams) {
        getPayHandler().init(activity, sdkParams);
    }

    /**
     * Sends purchase tracking events chosen by flags in the confirmation reply; a flag must equal
     * 1 to fire, and the checks are independent, so one reply can trigger several events. Without
     * a reply or a logged-in user nothing is recorded.
     */
    static void recordConfirmedOrder(ConfirmOrderBean confirmOrderBean, String gameOrderId, String orderId, String gameRoleId, String gameServerId) {
        UserInfo userInfo = SessionStateManager.getInstance().getUserInfo();

        if (confirmOrderBean == null || userInfo == null) {
            return;
        }

        // A first confirmation logs both a first-pay event and a first-pay product event.
        if (confirmOrderBean.getFirstConfirm() == 1) {
            RecordManager.getInstance().logFirstPay(userInfo.getUid(), gameRoleId, gameServerId);
            RecordManager.getInstance().logFirstPayProduct(userInfo.getUid(), gameRoleId, gameServerId, confirmOrderBean.getProductId(), confirmOrderBean.getFacebookLogCurrency());
        }

        if (confirmOrderBean.getAddAfLog() == 1) {
            RecordManager.getInstance().logAfPurchase(
                    userInfo.getUid(),
                    gameRoleId,
                    gameServerId,
                    confirmOrderBean.getProductId(),
                    gameOrderId,
                    orderId,
                    confirmOrderBean.getAfLogAmount(),
                    confirmOrderBean.getAfLogCurrency());
        }
        if (confirmOrderBean.getAddFacebookLog() == 1) {
            RecordManager.getInstance().logFacebookPurchase(
                    userInfo.getUid(),
                    gameRoleId,
                    gameServerId,
                    confirmOrderBean.getProductId(),
                    gameOrderId,
                    orderId,
                    confirmOrderBean.getFacebookLogAmount(),
                    confirmOrderBean.getFacebookLogCurrency());
        }
        if (confirmOrderBean.getAddAdjustLog() == 1) {
            RecordManager.getInstance().logAdjustPurchase(userInfo.getUid(), gameRoleId, gameServerId, confirmOrderBean.getProductId(), gameOrderId, orderId, confirmOrderBean.getAdjustLogAmount(), confirmOrderBean.getAdjustLogCurrency());
        }
        if (confirmOrderBean.getAddTiktokLog() == 1) {
            RecordManager.getInstance().logTiktokPurchase(userInfo.getUid(), gameRoleId, gameServerId, confirmOrderBean.getProductId(), gameOrderId, orderId, confirmOrderBean.getAdjustLogAmount(), confirmOrderBean.getAdjustLogCurrency());
        }
    }

    public static void consumeOrder(Activity activity, String purchasePayload) {
        getPayHandler().login(activity, purchasePayload);
    }

    /**
     * Picks which id from the create reply becomes the store order id: sdkOrderId for gateway
     * types 6 and 7, gatewayOrderId otherwise. That id reaches PayCallback as orderId and, for
     * type 7, is the one confirmInvoice sends.
     */
    private static void onOrderCreated(CreateOrderBean createOrderBean, Context context, Product product, String gameOrderId, String gameRoleId, String gameServerId) {
        if (Constant.isGatewayPayType6(context) || Constant.isGatewayPayType7(context)) {
            startPayRequest((Activity) context, product.getProductId(), createOrderBean.getSdkOrderId(), gameOrderId, gameRoleId, gameServerId, createOrderBean.getSandbox());
        } else {
            startPayRequest((Activity) context, product.getProductId(), createOrderBean.getGatewayOrderId(), gameOrderId, gameRoleId, gameServerId, createOrderBean.getSandbox());
        }
    }

    /**
     * Builds the store request and a PayCallback carrying the ids needed for confirmation; the
     * session user is read again and must still be present, as getUid() is called on it.
     */
    private static void startPayRequest(Activity activity, String productId, String orderId, String gameOrderId, String gameRoleId, String gameServerId, int sandbox) {
        final UserInfo userInfo = SessionStateManager.getInstance().getUserInfo();
        IGWSdkAPICallback.ISdkPayCallback payCallback = new PayCallback(activity, gameOrderId, orderId, gameRoleId, gameServerId, userInfo);
        PayRequestBean payRequest = new PayRequestBean(userInfo.getUid(), productId, orderId, gameRoleId, gameServerId, sandbox);
        getPayHandler().pay(activity, payRequest, payCallback);
    }

    /**
     * Opens a web pay page built from payUrl. The appId prefix selects the template: "1" uses
     * buildGlobalPayUrl with a country code, "2" uses buildTwpPayUrl, and any other prefix opens
     * nothing. pendingPayParams must be set, as its context is cast to Activity to open the page.
     */
    public static void openPayUrl(final String payUrl) {
        LogUtil.logDebug("---PayAssistPlatform---payUrl=" + payUrl);
        if (TextUtils.isEmpty(payUrl)) {
            LogUtil.logError("---PayAssistPlatform---payUrl is null,please check the config");
            return;
        }

        // The application context serves only the config lookup; the page opens on
        // pendingPayParams.context.
        Context origin = AppContextHolder.getAppContext();

        String appId = ConfigResource.getString(origin, "appId");
        if (appId.startsWith("1")) {
            // The country code is cached in the session's account name; when empty it is fetched
            // over the network and stored for later calls.
            final String countryCode = SessionStateManager.getInstance().getAccountName();
            if (TextUtils.isEmpty(countryCode)) {
                WebLauncher.getUserLocationInfo(pendingPayParams.context, new IGlobalSdkAPICallback.IGetUserLocationInfoCallback() {
                    @Override
                    public void onFinish(HashMap<String, String> data) {
                        // This may run after openPayUrl has returned, and pendingPayParams is read
                        // again then, so it must still be set when the location arrives.
                        String countryCode = data.get("countryAbbr");
                        LogUtil.logDebug("---PayAssistPlatform---countryAbbrByNet = " + countryCode);
                        if (TextUtils.isEmpty(countryCode)) {
                            LogUtil.logError("---PayAssistPlatform---getUserLocationInfo countryAbbr=null");
                            // A missing country is not cached, so the next call asks again, and
                            // this page opens with an empty channelGroup.
                            countryCode = "";
                        } else {
                            SessionStateManager.getInstance().setAccountName(countryCode);
                        }
                        GlobalSDKUIPlatform.getInstance().openUrlByGame((Activity) pendingPayParams.context, buildGlobalPayUrl(payUrl, countryCode), true);
                    }
                });
            } else {
                GlobalSDKUIPlatform.getInstance().openUrlByGame((Activity) pendingPayParams.context, buildGlobalPayUrl(payUrl, countryCode), true);
            }
        } else if (appId.startsWith("2")) {
            GlobalSDKUIPlatform.getInstance().openUrlByGame((Activity) pendingPayParams.context, buildTwpPayUrl(payUrl), true);

        } else {
            LogUtil.logWarning("---PayAssistPlatform---payUrl is invalid=" + payUrl);
        }
    }

    /**
     * Adapts the gateway query callback to the game's callback; the error code is dropped and only
     * onQueryFail is signalled.
     */
    public static void queryProducts(Activity activity, List<String> productIds, boolean needRefreshCache, final IGlobalSdkAPICallback.IGetProductsCallback callback) {
        IGWSdkAPICallback.ISdkSkuDetailsCallback iSkuDetailsCallback = new IGWSdkAPICallback.ISdkSkuDetailsCallback() {

            @Override
            public void onQuerySuccess(List<Product> productList) {
                callback.onQuerySuccess(productList);
            }

            @Override
            public void onQueryFailure(int errorCode) {
                callback.onQueryFail();
            }
        };
        getPayHandler().querySkuDetails(activity, productIds, needRefreshCache, iSkuDetailsCallback);
    }

    /**
     * Starts a purchase. The stored callback is replaced first, so any later notification, even
     * one for an earlier attempt, goes to this callback. Without a user it returns silently; while
     * isPaying is set it returns too, leaving the earlier purchase to finish.
     */
    public static void pay(final Context context, final String productId, final String gameOrderId, final String gameRoleId, final String gameServerId, final String gameTitle, final String gameExtraInfo, final IGlobalSdkAPICallback.IPayCallback callback, final boolean needShowLoading) {
        LogUtil.logDebug("---PayAssistPlatform---开始支付productId: " + productId);

        SessionStateManager.getInstance().setPayCallback(callback);
        final UserInfo userInfo = SessionStateManager.getInstance().getUserInfo();

        // No callback is invoked and isPaying is left unchanged on this path.
        if (null == userInfo) {
            LogUtil.logError("---PayAssistPlatform---支付失败（用户未登录）");
            return;
        }
        final String uid = userInfo.getUid();
        if (isPaying) {
            LogUtil.logDebug("---PayAssistPlatform---正在支付中......");
            return;
        }
        // Set before the asynchronous consume call so a second pay() arriving meanwhile is
        // rejected.
        isPaying = true;

        // The consume step ends one of three ways: success counts as a completed payment without a
        // new purchase, failure reports the code with "gateway confirm fail", and onNoConsume
        // continues to the product query.
        IGWSdkAPICallback.ISdkConsumeCallback iSdkConsumeCallback = new IGWSdkAPICallback.ISdkConsumeCallback() {

            @Override
            public void onConsumeSuccess() {
                LogUtil.logDebug("---PayAssistPlatform---consumeBeforePay is success.");
                notifyPaySuccess();
            }

            @Override
            public void onConsumeFailure(int errorCode) {
                LogUtil.logDebug("---PayAssistPlatform---consumeBeforePay is failed:" + errorCode);
                notifyPayFailure(errorCode, "gateway confirm fail");
            }

            @Override
            public void onNoConsume() {
                // Only this branch reaches order creation; the list holds just the productId
                // passed to pay().
                List<String> productIds = new ArrayList<>();
                productIds.add(productId);
                LogUtil.logDebug("---CrsObLog---iSdkConsumeCallback uid=" + uid + " productId=" + productId + " gameOrderId=" + gameOrderId + " gameRoleId=" + gameRoleId + " gameServerId=" + gameServerId + " gameExtraInfo=" + gameExtraInfo);

                queryProductAndPay(context, gameOrderId, gameRoleId, gameServerId, gameTitle, gameExtraInfo, needShowLoading, productIds);
            }
        };

        // Casts context to Activity, so pay() needs an Activity.
        getPayHandler().consume((Activity) context, userInfo.getUid(), productId, iSdkConsumeCallback);
    }

    public static void onNewIntent(Intent intent) {
        getPayHandler().onNewIntent(intent);
    }

    /**
     * True only when the twp switch is on, the gateway type is neither 4 nor 5, and the KgSh
     * switch is off; e.g. twp on, type 1 and KgSh off gives true, while type 4 gives false.
     */
    public static boolean canUseWebPay(Context context) {
        if (SessionStateManager.getInstance().isTwpEnabled()) {

            int pType = Constant.getGatewayPayType(context);
            if (pType == 4 || pType == 5) {
                LogUtil.logError("---PayAssistPlatform---pType not support webp= " + pType);
                return false;
            }

            return !SessionStateManager.getInstance().isKgShEnabled();
        }
        return false;
    }

    /**
     * Returns the handler for the configured gateway type, tested in the order 6, 3, 4, 7, 8, 9,
     * 10. Types 3, 7, 8 and 10 also need their store library on the class path; if Class.forName
     * fails, the stack trace is printed and the checks continue, ending at GateSdkPayImpl.
     */
    private static PayHandler getPayHandler() {
        if (Constant.isGatewayPayType6(AppContextHolder.getAppContext())) {
            return com.wellevia.global.core.moudle.pay.honor.HonorPayImpl.getInstance();
        }

        if (Constant.isGatewayPayType3(AppContextHolder.getAppContext())) {
            try {
                Class.forName("com.huawei.hms.iap.Iap");
                return HuaweiPayHandler.getInstance();

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (Constant.isGatewayPayType4(AppContextHolder.getAppContext())) {
            return com.wellevia.global.core.moudle.pay.flexion.FlexionPay.getInstance();
        }

        if (Constant.isGatewayPayType7(AppContextHolder.getAppContext())) {
            try {
                Class.forName("com.xsolla.android.store.XStore");
                return XsollaPayManager.getInstance();

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (Constant.isGatewayPayType8(AppContextHolder.getAppContext())) {
            try {
                Class.forName("com.samsung.android.sdk.iap.lib.helper.IapHelper");
                return com.wellevia.global.core.moudle.pay.samsung.SamsungPayImpl.getInstance();

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (Constant.isGatewayPayType9(AppContextHolder.getAppContext())) {
            return com.wellevia.global.core.moudle.pay.ru.RuPayImpl.getInstance();
        }

        if (Constant.isGatewayPayType10(AppContextHolder.getAppContext())) {
            try {
                Class.forName("com.taptap.payment.iap.api.TapTapIAP");
                return com.wellevia.global.core.moudle.pay.taptap.TapTapPayImpl.getInstance();

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // The fallback creates a new GateSdkPayImpl per call, while the other branches return
        // getInstance() results.
        return new GateSdkPayImpl();
    }

    /**
     * Same reset as notifyPayFailure, done before the callback so the game can start a new pay()
     * from inside it.
     */
    private static void resetAndCancelPay() {
        isPaying = false;
        pendingPayParams = null;

        if (SessionStateManager.getInstance().getPayCallback() != null) {
            SessionStateManager.getInstance().getPayCallback().onPayCancel();
        }
    }

    /**
     * Also clears pendingPayParams, so openPayUrl needs it set again before any later web payment.
     */
    private static void resetAndSucceedPay() {
        isPaying = false;
        pendingPayParams = null;

        if (SessionStateManager.getInstance().getPayCallback() != null) {
            SessionStateManager.getInstance().getPayCallback().onPaySuccess();
        }
    }
}
