package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's AppEventsLogger (Facebook app events, not rebuilt, no network):
 * keeps the events and purchases logged, each as a bundle of "name" and "params" (purchases also
 * carry "amount" and "currency").
 */
public class AppEventsLogger {
    private static final List<Bundle> loggedEvents = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName, parameters, null, null);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        if (purchaseAmount == null || currency == null) {
            throw new IllegalArgumentException("purchaseAmount and currency cannot be null");
        }
        record("fb_mobile_purchase", parameters, purchaseAmount.toPlainString(), currency.getCurrencyCode());
    }

    private static synchronized void record(String name, Bundle parameters, String amount, String currency) {
        Bundle event = new Bundle();
        event.putString("name", name);
        event.putBundle("params", parameters == null ? new Bundle() : new Bundle(parameters));
        if (amount != null) {
            event.putString("amount", amount);
            event.putString("currency", currency);
        }
        loggedEvents.add(event);
    }

    /** Stand-in only: the events logged so far, for reading results. */
    public static synchronized List<Bundle> loggedEvents() {
        return new ArrayList<>(loggedEvents);
    }
}
