/*
 * Carries the server's answer to an order confirmation: the first-confirm flag, the product, and
 * for the af, Facebook and Adjust logs a flag with the amount and currency to send; the TikTok log
 * has only a flag.
 */
package com.wellevia.global.core.bean;

/**
 * Result of confirming an order, with the attribution logs to send for it (flags are 1 when set).
 */
public class ConfirmOrderBean {

    /**
     * An int flag that is never set stays 0, the same as an explicit 0.
     */
    private int firstConfirm;
    private String productId;
    private int addAfLog;
    /**
     * Amounts and currencies are kept as strings exactly as received; this class does no parsing
     * or checking of them.
     */
    private String afLogAmount;
    private String afLogCurrency;
    private int addFacebookLog;
    private String facebookLogAmount;
    private String facebookLogCurrency;
    private int addAdjustLog;
    private String adjustLogAmount;
    private String adjustLogCurrency;
    /**
     * Unlike the other three logs, TikTok has no amount or currency field here.
     */
    private int addTiktokLog;

    public int getFirstConfirm() {
        return firstConfirm;
    }

    public String getProductId() {
        return productId;
    }

    public int getAddAfLog() {
        return addAfLog;
    }

    public String getAfLogAmount() {
        return afLogAmount;
    }

    public String getAfLogCurrency() {
        return afLogCurrency;
    }

    public int getAddFacebookLog() {
        return addFacebookLog;
    }

    public String getFacebookLogAmount() {
        return facebookLogAmount;
    }

    public String getFacebookLogCurrency() {
        return facebookLogCurrency;
    }

    public int getAddAdjustLog() {
        return addAdjustLog;
    }

    public String getAdjustLogAmount() {
        return adjustLogAmount;
    }

    public String getAdjustLogCurrency() {
        return adjustLogCurrency;
    }

    public int getAddTiktokLog() {
        return addTiktokLog;
    }
}
