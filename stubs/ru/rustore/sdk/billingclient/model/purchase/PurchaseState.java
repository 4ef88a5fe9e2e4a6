// Stand-in for the RuStore billing SDK (ru.rustore.sdk:billingclient), not rebuilt here: only the members the pay code calls.
package ru.rustore.sdk.billingclient.model.purchase;

public enum PurchaseState {
    CREATED, INVOICE_CREATED, CONFIRMED, PAID, CANCELLED, CONSUMED, CLOSED
}
