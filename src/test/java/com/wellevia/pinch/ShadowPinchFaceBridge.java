package com.wellevia.pinch;

import com.wellevia.global.core.facade.FacadeInitTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The engine's side of PinchFaceBridge's native result methods under Robolectric (as
 * ShadowNativeHostActivity stands for the engine's native side of the game activity): each result
 * is kept, so what the engine received can be read.
 */
@Implements(PinchFaceBridge.class)
public class ShadowPinchFaceBridge {

    /** One result as the engine received it; bytes only for an image result. */
    public static final class Result {
        public final String method;
        public final int type;
        public final boolean isSucceed;
        public final int errorCode;
        public final String errorMsg;
        public final String data;
        public final byte[] bytes;
        public final String masterDataKey;
        public final long nativeCallback;

        Result(String method, int type, boolean isSucceed, int errorCode, String errorMsg, String data, byte[] bytes,
               String masterDataKey, long nativeCallback) {
            this.method = method;
            this.type = type;
            this.isSucceed = isSucceed;
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
            this.data = data;
            this.bytes = bytes;
            this.masterDataKey = masterDataKey;
            this.nativeCallback = nativeCallback;
        }

        @Override
        public String toString() {
            return method + Arrays.asList(type, isSucceed, errorCode, errorMsg,
                    bytes != null ? bytes.length + " bytes" : data, masterDataKey, nativeCallback);
        }
    }

    private static final List<Result> RECEIVED = new ArrayList<>();

    public static synchronized List<Result> received() {
        return new ArrayList<>(RECEIVED);
    }

    private static synchronized Result find(long nativeCallback) {
        for (Result r : RECEIVED) {
            if (r.nativeCallback == nativeCallback) {
                return r;
            }
        }
        return null;
    }

    /** The result of the call made with nativeCallback, once it has come (null if it never did). */
    public static Result await(long nativeCallback) throws InterruptedException {
        FacadeInitTest.waitFor(() -> find(nativeCallback) != null);
        return find(nativeCallback);
    }

    @Implementation
    protected static synchronized void OnNativeGeneralResult(int type, boolean isSucceed, int errorCode, String errorMsg,
            String additionalData, String masterDataKey, long nativeCallback) {
        RECEIVED.add(new Result("OnNativeGeneralResult", type, isSucceed, errorCode, errorMsg, additionalData, null,
                masterDataKey, nativeCallback));
    }

    @Implementation
    protected static synchronized void OnNativeGetImageResult(int type, boolean isSucceed, int errorCode, String errorMsg,
            byte[] additionalData, String masterDataKey, long nativeCallback) {
        RECEIVED.add(new Result("OnNativeGetImageResult", type, isSucceed, errorCode, errorMsg, null, additionalData,
                masterDataKey, nativeCallback));
    }
}
