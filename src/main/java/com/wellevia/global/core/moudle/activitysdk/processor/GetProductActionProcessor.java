/*
 * Answers the page's product list request. It checks the requested ids, then queries the game
 * platform, and converts each returned Product into a JsProduct for the page. The page's callback
 * is called from the query's success or failure callback, not by handleAction itself.
 */
package com.wellevia.global.core.moudle.activitysdk.processor;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.js_bean.JsActionBean;
import com.wellevia.global.core.bean.js_bean.JsProduct;
import com.wellevia.global.core.bean.js_bean.JsProductIdList;
import com.wellevia.global.core.bean.js_bean.JsResultBean;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.web.callback.ResultCallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GetProductActionProcessor extends BaseActionProcessor<JsProductIdList> {
    @Override
    protected String getActionName() {
        return "GetProductActionProcessor--";
    }

    @Override
    protected void handleAction(Context context, JsProductIdList jsProductIdList, final ResultCallBack callBack) {
        ArrayList<String> skuDetailsList = jsProductIdList.getProducts();
        // A null or empty id list answers -1 without querying the platform.
        if (skuDetailsList == null || skuDetailsList.size() == 0) {
            LogUtil.logError(getActionName() + "handleGerProductAction products is empty!");
            callBack.onResult(ActivitySdkManager.createJsResultJson(-1, "参数错误"));
            return;
        }
        // The page gets its answer from the query callback below; nothing is sent before or after
        // this call.
        GlobalSDKGamePlatform.getInstance().getProductList(context, skuDetailsList, new IGlobalSdkAPICallback.IGetProductsCallback() {
            @Override
            public void onQuerySuccess(List<Product> products) {
                // Copies six fields from each product into the page bean, in the order the
                // platform returned them. An empty result gives an empty list with code 0.
                List<JsProduct> jsProducts = new ArrayList<>();
                for (Product product : products) {
                    JsProduct jsProduct = new JsProduct();
                    jsProduct.setProductId(product.getProductId());
                    jsProduct.setPrice(product.getPrice());
                    jsProduct.setCurrency(product.getCurrency());
                    jsProduct.setSymbolPrice(product.getSymbolPrice());
                    jsProduct.setTitle(product.getTitle());
                    jsProduct.setDesc(product.getDesc());
                    jsProducts.add(jsProduct);
                }
                // Unlike createJsResultJson, the data slot here carries the product list; e.g. two
                // ids queried and two products found give code 0 with two JsProduct entries.
                String resultString = JsonUtils.toJson(new JsResultBean(0, "success", jsProducts));
                LogUtil.logDebug(getActionName() + "getProductList = " + resultString);
                callBack.onResult(resultString);
            }

            @Override
            public void onQueryFail() {
                // A failure carries no detail from the platform, only -1 and failure.
                callBack.onResult(ActivitySdkManager.createJsResultJson(-1, "failure"));
            }
        });
    }

    @Override
    protected Type getDataType() {
        return new TypeToken<JsActionBean<JsProductIdList>>() {
        }.getType();
    }
}
