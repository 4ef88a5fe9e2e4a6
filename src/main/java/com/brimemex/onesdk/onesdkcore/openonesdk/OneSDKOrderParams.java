/*
 * Holds the fields of a payment order as named Param entries in one map, and gives each entry a
 * default value when the object is created. Typed getters and setters read and replace the value
 * of a single entry. Int fields are turned into decimal text at the setter, so every value is
 * stored as a string. Callers fill the fields through the setters and then call validate, which
 * rejects the order if its number or product name is empty, or if its price or server id is
 * negative.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

import android.text.TextUtils;

import com.brimemex.onesdk.onesdkcore.param.Param;
import com.brimemex.onesdk.onesdkcore.util.exception.OneSDKException;

import java.util.HashMap;

/**
 * 拉订单传递的参数
 *
 */
public class OneSDKOrderParams {
    /**
     * Keyed by the public constants below. The constructor puts an entry for each of the 19 keys
     * and nothing removes them, so every getter and setter finds its entry and never calls a
     * method on null.
     */
    private HashMap<String, Param> mPayParamHashMap = new HashMap<String, Param>();

    //订单号
    public static final String ORDER_NUM = "orderNum";
    //充值金额
    public static final String PRICE = "price";
    //区服id
    public static final String SERVER_ID = "serverId";
    //扩展字段
    public static final String EXT = "ext";
    //道具数量
    public static final String PRODUCT_COUNT = "productCount";

    //兑换比例
    public static final String EXCHANGE_RATE = "exchangeRate";
    //商品名称
    public static final String PRODUCT_NAME = "productName";
    //商品描述
    public static final String PRODUCT_DESC = "productDesc";
    //商品id
    public static final String PRODUCT_ID = "productId";
    //应用名称
    public static final String APP_NAME = "appName";
    //角色名称
    public static final String ROLE_NAME = "roleName";
    //角色id
    public static final String ROLE_ID = "roleId";
    //角色等级
    public static final String LV = "lv";
    //区服名称
    public static final String SERVER_NAME = "serverName";
    //游戏内账户资金余额
    public static final String BALANCE = "balance";
    //vip等级
    public static final String VIP = "vip";
    //公会名
    public static final String PARTY_NAME = "partyName";
    //公司信息
    public static final String COMPANY = "company";
    //游戏内货币名称
    public static final String CURRENCY_NAME = "currencyName";

    /**
     * Seeds each key with its default text. Most text fields get "". Price, server id, exchange
     * rate, product id, app name, vip and product count get "-1", and level gets "0".
     */
    public OneSDKOrderParams() {
        mPayParamHashMap.put(ORDER_NUM, new Param<>(ORDER_NUM, "", true));
        mPayParamHashMap.put(PRICE, new Param<>(PRICE, "-1", true));
        mPayParamHashMap.put(SERVER_ID, new Param<>(SERVER_ID, "-1", true));
        mPayParamHashMap.put(PRODUCT_NAME, new Param<>(PRODUCT_NAME, "", true));
        mPayParamHashMap.put(PRODUCT_DESC, new Param<>(PRODUCT_DESC, "", true));
        mPayParamHashMap.put(EXT, new Param<>(EXT, "", true));
        mPayParamHashMap.put(EXCHANGE_RATE, new Param<>(EXCHANGE_RATE, "-1", true));
        mPayParamHashMap.put(PRODUCT_ID, new Param<>(PRODUCT_ID, "-1", true));
        mPayParamHashMap.put(APP_NAME, new Param<>(APP_NAME, "-1", true));
        mPayParamHashMap.put(ROLE_NAME, new Param<>(ROLE_NAME, "", true));
        mPayParamHashMap.put(ROLE_ID, new Param<>(ROLE_ID, "", true));
        mPayParamHashMap.put(LV, new Param<>(LV, "0", true));
        mPayParamHashMap.put(SERVER_NAME, new Param<>(SERVER_NAME, "", true));
        mPayParamHashMap.put(BALANCE, new Param<>(BALANCE, "", true));
        mPayParamHashMap.put(VIP, new Param<>(VIP, "-1", true));
        mPayParamHashMap.put(PARTY_NAME, new Param<>(PARTY_NAME, "", true));
        mPayParamHashMap.put(COMPANY, new Param<>(COMPANY, "", true));
        mPayParamHashMap.put(CURRENCY_NAME, new Param<>(CURRENCY_NAME, "", true));
        // Product count is the only entry created with false as its third Param argument; every
        // other entry passes true.
        mPayParamHashMap.put(PRODUCT_COUNT, new Param<>(PRODUCT_COUNT, "-1", false));
    }

    /**
     * Each getter reads the current value of its entry, which stays the default placed by the
     * constructor until the matching setter is called.
     */
    public String getOrderNum() {
        return mPayParamHashMap.get(ORDER_NUM).getStringValue();
    }

    /**
     * Price, server id, exchange rate and product count are read as int; the rest, including
     * product id, level and vip, come back as strings.
     */
    public int getPrice() {
        return mPayParamHashMap.get(PRICE).getIntValue();
    }

    public int getServerId() {
        return mPayParamHashMap.get(SERVER_ID).getIntValue();
    }

    public String getProductName() {
        return mPayParamHashMap.get(PRODUCT_NAME).getStringValue();
    }

    public String getProductDesc() {
        return mPayParamHashMap.get(PRODUCT_DESC).getStringValue();
    }

    public String getExt() {
        return mPayParamHashMap.get(EXT).getStringValue();
    }

    public int getExchangeRate() {
        return mPayParamHashMap.get(EXCHANGE_RATE).getIntValue();
    }

    public String getProductId() {
        return mPayParamHashMap.get(PRODUCT_ID).getStringValue();
    }

    public String getAppName() {
        return mPayParamHashMap.get(APP_NAME).getStringValue();
    }

    public String getRoleName() {
        return mPayParamHashMap.get(ROLE_NAME).getStringValue();
    }

    public String getRoleId() {
        return mPayParamHashMap.get(ROLE_ID).getStringValue();
    }

    public String getLv() {
        return mPayParamHashMap.get(LV).getStringValue();
    }

    public String getServerName() {
        return mPayParamHashMap.get(SERVER_NAME).getStringValue();
    }

    public String getBalance() {
        return mPayParamHashMap.get(BALANCE).getStringValue();
    }

    public String getVip() {
        return mPayParamHashMap.get(VIP).getStringValue();
    }

    public String getPartyName() {
        return mPayParamHashMap.get(PARTY_NAME).getStringValue();
    }

    public String getCompany() {
        return mPayParamHashMap.get(COMPANY).getStringValue();
    }

    public String getCurrencyName() {
        return mPayParamHashMap.get(CURRENCY_NAME).getStringValue();
    }

    public int getProductCount() {
        return mPayParamHashMap.get(PRODUCT_COUNT).getIntValue();
    }

    /**
     * Setters replace the value inside the existing Param instead of putting a new entry, so the
     * map keeps its 19 keys. Except in setExt, a null argument is passed on to setValue as is.
     */
    public void setOrderNum(String param) {
        mPayParamHashMap.get(ORDER_NUM).setValue(param);
    }

    /**
     * The int is stored as its decimal text, so setPrice(600) leaves "600" in the price entry.
     */
    public void setPrice(int param) {
        mPayParamHashMap.get(PRICE).setValue(Integer.toString(param));
    }

    public void setServerId(int param) {
        mPayParamHashMap.get(SERVER_ID).setValue(Integer.toString(param));
    }

    public void setProductName(String param) {
        mPayParamHashMap.get(PRODUCT_NAME).setValue(param);
    }

    public void setProductDesc(String param) {
        mPayParamHashMap.get(PRODUCT_DESC).setValue(param);
    }

    /**
     * A null ext is ignored and the entry keeps its earlier value, which is "" on a fresh
     * instance.
     */
    public void setExt(String param) {
        if (param != null) {
            mPayParamHashMap.get(EXT).setValue(param);
        }
    }

    public void setExchangeRate(int param) {
        mPayParamHashMap.get(EXCHANGE_RATE).setValue(Integer.toString(param));
    }

    public void setProductId(String param) {
        mPayParamHashMap.get(PRODUCT_ID).setValue(param);
    }

    public void setAppName(String param) {
        mPayParamHashMap.get(APP_NAME).setValue(param);
    }

    public void setRoleName(String param) {
        mPayParamHashMap.get(ROLE_NAME).setValue(param);
    }

    public void setRoleId(String param) {
        mPayParamHashMap.get(ROLE_ID).setValue(param);
    }

    public void setLv(String param) {
        mPayParamHashMap.get(LV).setValue(param);
    }

    public void setServerName(String param) {
        mPayParamHashMap.get(SERVER_NAME).setValue(param);
    }

    public void setBalance(String param) {
        mPayParamHashMap.get(BALANCE).setValue(param);
    }

    public void setVip(String param) {
        mPayParamHashMap.get(VIP).setValue(param);
    }

    public void setPartyName(String param) {
        mPayParamHashMap.get(PARTY_NAME).setValue(param);
    }

    public void setCompany(String param) {
        mPayParamHashMap.get(COMPANY).setValue(param);
    }

    public void setCurrencyName(String param) {
        mPayParamHashMap.get(CURRENCY_NAME).setValue(param);
    }

    public void setProductCount(int param) {
        mPayParamHashMap.get(PRODUCT_COUNT).setValue(Integer.toString(param));
    }

    /**
     * 用于校验必需参数
     * 如果参数不合法，则抛出异常
     */
    public void validate() {
        // Checks run in this order and stop at the first failure with a OneSDKException: order
        // number, price, server id, product name. The other fields are never checked here. An
        // order number of "" or null fails.
        if (TextUtils.isEmpty(getOrderNum())) {
            throw new OneSDKException("orderNum is null");
        }
        // Zero passes and only a negative price is rejected. The message repeats the value, so a
        // price of -5 gives "price is: -5<0".
        if (getPrice() < 0) {
            throw new OneSDKException("price is: " + getPrice() + "<0");
        }
        // Server id follows the same rule as price: 0 is accepted and only values below 0 are
        // rejected.
        if (getServerId() < 0) {
            throw new OneSDKException("serverId is: " + getServerId() + "<0");
        }
        if (TextUtils.isEmpty(getProductName())) {
            throw new OneSDKException("productName is null");
        }
    }

    /**
     * Prints the map with HashMap's own formatting, so entries appear in hash order rather than in
     * the order of the constants, each rendered by Param's toString.
     */
    @Override
    public String toString() {
        return "OneSDKOrderParams{" +
                "mPayParamHashMap=" + mPayParamHashMap +
                '}';
    }
}
