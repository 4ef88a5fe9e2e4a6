/*
 * Broadcast receiver that resumes pending restores for the pay manager on any broadcast, but only
 * when no orders are in progress. It treats its listener as a PayHolder and reads and fills that
 * holder's manager state directly.
 */
package com.vallera.oversea.comm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vallera.oversea.data.RestoreItem;

import java.util.LinkedList;

import m.PayHolder;
import r1.Logger;

public class IabBroadcastReceiver extends BroadcastReceiver {


    /**
     * Declares no methods; the receiver only uses it to be handed a PayHolder.
     */
    public interface Listener {
    }

    public final Listener listener;


    public IabBroadcastReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context c, Intent i) {
        if (listener != null) {
            PayHolder holder= (PayHolder) listener;
            Logger.e("APPayManager", "Receiver received broadcast.");
            // Restores start only when the order collection is null or empty; otherwise the
            // broadcast is ignored.
            if (holder.manager.orders == null|| holder.manager.orders.size() == 0) {
                if (holder.manager.pendingRestores != null && !holder.manager.pendingRestores.isEmpty()) {
                    if (holder.manager.restoreQueue == null) {
                        holder.manager.restoreQueue = new LinkedList<>();
                    }
                    // One RestoreItem is queued per pending type, each with its own restore
                    // channel; with two pending types, two items are added and then the queue is
                    // processed once. The pending list itself is not cleared here.
                    for (String type : holder.manager.pendingRestores) {
                        RestoreItem item = new RestoreItem(type,holder.manager.getChannelHelper().createRestoreChannel(type));
                        holder.manager.restoreQueue.offer(item);
                    }
                    holder.manager.processRestoreQueue();
                }
            }
        }
    }
}
