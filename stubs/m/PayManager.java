package m;

import android.util.Log;

import com.vallera.oversea.business.pay.CTIResponse;
import com.vallera.oversea.data.RestoreItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Stand-in for the pay manager of the outside overseas pay SDK (obfuscated, absent here; a billing
 * service that is not rebuilt), with the members that WebService and IabBroadcastReceiver use.
 * Nothing here starts an order, and a restore finds no purchase, as an unpaid store answers.
 */
public class PayManager {

    private static final String TAG = "APPayManager";

    public static class Holder {
        public static final PayManager instance = new PayManager();
    }

    /** Orders in progress, by request code. */
    public final Map<Integer, String> orders = new HashMap<>();
    /** Channel types whose purchases are restored once no order is in progress. */
    public final List<String> pendingRestores = new ArrayList<>();
    public Queue<RestoreItem> restoreQueue;
    private final ChannelHelper channelHelper = new ChannelHelper();

    /** An H5 pay page's result ends the order of its request code. */
    public void onResult(int requestCode, CTIResponse response) {
        orders.remove(requestCode);
        Log.i(TAG, "result of " + requestCode + ": " + response.resultCode + " " + response.resultMsg);
    }

    public ChannelHelper getChannelHelper() {
        return channelHelper;
    }

    /** Restores the queued channels in order; a channel done is no longer pending. */
    public void processRestoreQueue() {
        RestoreItem item;
        while (restoreQueue != null && (item = restoreQueue.poll()) != null) {
            item.channel.restore();
            pendingRestores.remove(item.type);
        }
    }

    public static class ChannelHelper {
        public RestoreChannel createRestoreChannel(String type) {
            return new RestoreChannel(type);
        }
    }

    /** A pay channel's restore: the store stand-in has no purchase to give back. */
    public static class RestoreChannel {
        private final String type;

        RestoreChannel(String type) {
            this.type = type;
        }

        public void restore() {
            Log.i(TAG, "restore " + type + ": no purchase");
        }
    }
}
