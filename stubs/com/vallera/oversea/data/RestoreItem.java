package com.vallera.oversea.data;

import m.PayManager;

/**
 * Stand-in for a queued restore of the outside overseas pay SDK (absent here): a pay channel type
 * and the channel that restores its purchases.
 */
public class RestoreItem {

    public final String type;
    public final PayManager.RestoreChannel channel;

    public RestoreItem(String type, PayManager.RestoreChannel channel) {
        this.type = type;
        this.channel = channel;
    }
}
