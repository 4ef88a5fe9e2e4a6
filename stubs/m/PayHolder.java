package m;

import com.vallera.oversea.comm.IabBroadcastReceiver;

/**
 * Stand-in for the pay SDK's holder (the outside overseas pay SDK, obfuscated, absent here) that
 * listens to the store broadcasts of IabBroadcastReceiver, with the pay manager it works for.
 */
public class PayHolder implements IabBroadcastReceiver.Listener {

    public final PayManager manager = PayManager.Holder.instance;
}
