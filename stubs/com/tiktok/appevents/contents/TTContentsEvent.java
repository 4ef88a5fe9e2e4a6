package com.tiktok.appevents.contents;

import com.tiktok.appevents.base.TTBaseEvent;

import java.util.Map;

/**
 * Stand-in for the TikTok Business SDK's TTContentsEvent (ads attribution, not rebuilt): the
 * standard content events (purchase and the like).
 */
public class TTContentsEvent extends TTBaseEvent {

    protected TTContentsEvent(String eventName, Map<String, Object> properties) {
        super(eventName, properties);
    }

    public static class Builder extends TTBaseEvent.Builder {

        protected Builder(String eventName) {
            super(eventName);
        }

        @Override
        public TTContentsEvent build() {
            return new TTContentsEvent(eventName, properties);
        }
    }
}
