package com.wellevia.gateway.core.bean;

/**
 * The store's proof of a purchase: the receipt (purchase data or token) and its signature, which
 * the server verifies.
 */
public class PurchaseInfo {

    private String receipt;
    private String receiptSignature;

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getReceiptSignature() {
        return receiptSignature;
    }

    public void setReceiptSignature(String receiptSignature) {
        this.receiptSignature = receiptSignature;
    }
}
