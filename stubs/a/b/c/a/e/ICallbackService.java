package a.b.c.a.e;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the result callback (a binder interface) of the outside overseas pay SDK
 * (obfuscated, absent here), which com.vallera.oversea.business.h5.WebService implements for the
 * SDK's H5 pay pages.
 */
public interface ICallbackService extends IInterface {

    void onResult(int requestCode, int resultCode, String resultMsg);

    abstract class Stub extends Binder implements ICallbackService {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
