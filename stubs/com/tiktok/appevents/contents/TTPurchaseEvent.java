package com.tiktok.appevents.contents;

import java.util.Map;

/**
 * Stand-in for the TikTok Business SDK's TTPurchaseEvent (ads attribution, not rebuilt): the
 * standard "Purchase" event.
 */
public class TTPurchaseEvent extends TTContentsEvent {

    TTPurchaseEvent(Map<String, Object> properties) {
        super("Purchase", properties);
    }

    public static TTContentsEvent.Builder newBuilder() {
        return new TTContentsEvent.Builder("Purchase") {
            @Override
            public TTContentsEvent build() {
                return new TTPurchaseEvent(properties);
            }
        };
    }
}
