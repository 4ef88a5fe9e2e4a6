/*
 * Connects the shared pay flow of BasePay to the RuStore payment library through RuStoreSdkApi.
 * init reads the channel config, and only when it is present does it start the library and mark
 * payments as initialized. pay starts a one-step purchase whose success goes to
 * PurchaseSuccessListener for server verification and whose failure is mapped here to a cancel or
 * a fail code. Product queries convert RuStore products to the gateway Product type, and incoming
 * intents are forwarded so the library can finish purchases.
 */
package com.wellevia.global.core.moudle.pay.ru;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.update.config.ConfigResource;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.BasePay;
import com.wellevia.global.core.moudle.pay.PayOperations;
import com.wellevia.global.core.utils.ConfigValidator;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.login.ThirdAccountConfigBean;

import java.util.ArrayList;
import java.util.List;

import ru.rustore.sdk.pay.model.RuStorePaymentException;

public class RuStorePayImpl extends BasePay {

    private final String logTag2 = "---RuPayImpl---";

    static class SingletonHolder {
        private static RuStorePayImpl instance = new RuStorePayImpl();
    }

    public static RuStorePayImpl getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * init pay
     */
    @Override
    public void init(Activity activity, InitParam initParam) {
        // Without a third-party account config there is no RuStore entry to read, so init stops
        // and the initialized flag is left unchanged.
        if (LoginManager.getInstance().getThirdAccountConfig() == null) {
            LogUtil.logDebug("当前rustore配置获取失败");
            return;
        }
        String deeplinkScheme = ConfigResource.getStringValue(activity, "ru_deeplink_scheme", false);
        ThirdAccountConfigBean.RuStoreConfig ruStoreConfig = LoginManager.getInstance().getThirdAccountConfig().getRustore();

        // With logging on, a missing RuStore entry is shown in a dialog; otherwise the next check
        // only logs it. In either case init returns early.
        if (LogUtil.isLogEnabled() && ruStoreConfig == null) {
            ConfigValidator.showDialog(activity, "dev后台rustore没有配置，联系产品");
            return;
        }
        if (ruStoreConfig == null) {
            LogUtil.logDebug("当前rustore配置获取失败");
            return;
        }

        // The config's app id goes through CipherUtils.decrypt before it is used as the console
        // application id.
        String consoleApplicationId = CipherUtils.decrypt(ruStoreConfig.getAppId());
        LogUtil.logDebug("---RuPayImpl--- init deeplinkScheme:" + deeplinkScheme + " consoleApplicationId=" + consoleApplicationId);
        RuStoreSdkApi.initSdk(activity, consoleApplicationId, deeplinkScheme, LogUtil.isLogEnabled());
        // This line is reached only after every config check has passed.
        PayOperations.initialized.set(true);
    }

    @Override
    public void pay(Activity activity, @NonNull PayRequestBean payRequestBean, IGWSdkAPICallback.ISdkPayCallback payCallback) {
        // super.pay runs first. The purchase then reads the inherited productId and
        // gatewayOrderId, and the gateway order id is sent as the developer payload.
        super.pay(activity, payRequestBean, payCallback);

        RuStoreSdkApi.purchase2(productId, gatewayOrderId, new PurchaseSuccessListener(this, activity), throwable -> {
            // A user cancel calls payCancel with no failure code, a purchase error from the
            // library reports 206, and any other throwable reports 205.
            if (throwable instanceof RuStorePaymentException.ProductPurchaseCancelled) {
                String purchaseId = ((RuStorePaymentException.ProductPurchaseCancelled) throwable).getPurchaseId().getValue();
                LogUtil.logDebug(logTag2 + "startPay cancel with out callback purchaseId=" + purchaseId);
                payCancel(activity);
            } else if (throwable instanceof RuStorePaymentException.ProductPurchaseException) {
                LogUtil.logDebug(logTag2 + "startPay delete purchase : " + throwable.toString());
                onPayFail(activity, 206);
            } else {
                onPayFail(activity, 205);
            }
        });

    }

    @Override
    public void login(Activity activity, String uid) {
        super.login(activity, uid);
    }

    @Override
    public void consume(Activity activity, String productId, String purchaseId, IGWSdkAPICallback.ISdkConsumeCallback consumeCallback) {
        super.consume(activity, productId, purchaseId, consumeCallback);

    }

    @Override
    public void querySkuDetails(Activity activity, List<String> idList, boolean isSub, IGWSdkAPICallback.ISdkSkuDetailsCallback skuDetailsCallback) {
        super.querySkuDetails(activity, idList, isSub, skuDetailsCallback);
        // Each returned RuStore product becomes one gateway Product, and a missing description
        // becomes an empty string. A failed fetch reports code 201 with the exception message.
        RuStoreSdkApi.fetchProducts(idList, products -> {
            List<Product> newDetails = new ArrayList<>();
            for (ru.rustore.sdk.pay.model.Product details : products) {
                // The price is multiplied by 10^4 and cast to long, which cuts off any fraction.
                // For example, a value of 3 gives "30000" and 1.25 gives "12500".
                Product skuDetails = new Product();
                // 商品id
                skuDetails.setProductId(details.getProductId().getValue());
                // 描述
                skuDetails.setDesc(details.getDescription() != null ? details.getDescription().getValue() : "");
                // 货币代码
                skuDetails.setCurrency(details.getCurrency().getValue());
                // 新增的价格数值按照4位精度的最小货币单位的价格其单位为分×10000，10的4次方）
                skuDetails.setPrice(String.valueOf((long) (details.getPrice().getValue() * Math.pow(10, 4))));
                // 带货币符号的本地化价格
                skuDetails.setSymbolPrice(details.getAmountLabel().getValue());
                // 标题
                skuDetails.setTitle(details.getTitle().getValue());
                newDetails.add(skuDetails);
            }
            // querySuccess is called once with the whole list, and is called even when no products
            // came back.
            querySuccess(activity, idList, newDetails);
        }, e -> queryFailed(activity, idList, 201, e.getMessage()));
    }

    @Override
    public String getChannel() {
        return "ru";
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Forwards each new intent so RuStore can read the payment data that returns to the app
        // after a purchase.
        RuStoreSdkApi.handleIntent(intent);
    }
}
