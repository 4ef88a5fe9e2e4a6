/*
 * Forwards activity lifecycle and input events to the OneSDK API, wrapping each caller's
 * SDKInterface callback in the matching IOneSDKAPICallback adapter. Every method fetches the API
 * from OneSDKManagerAPI at call time, so it must already be initialized, which SDKBase.getInstance
 * does with an activity. Each caller's callback runs only if and when OneSDK calls the adapter.
 */
package com.tortatix.sdk.core.open;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;

@Deprecated
public class SDKFoundation {

    /**
     * Request code, result code and intent pass through unchanged. The callback b is captured by
     * the anonymous adapter, so it has to be effectively final.
     */
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data, SDKInterface.CompleteCallBack b) {

        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onActivityResult(requestCode, resultCode, data, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                b.onComplete();
            }


        });

    }

    /**
     * Same pattern as the other forwarders: no local work, only the adapter that relays onComplete
     * to b.
     */
    public void onAttachedToWindow(SDKInterface.CompleteCallBack b) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onAttachedToWindow(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                b.onComplete();
            }

        });

    }

    public void onConfigurationChanged(Configuration newConfig, SDKInterface.CompleteCallBack b) {

        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onConfigurationChanged(newConfig, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                b.onComplete();
            }

        });

    }

    /**
     * onCreate takes no Bundle here; only the completion callback is forwarded.
     */
    public void onCreate(SDKInterface.CompleteCallBack b) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onCreate(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                b.onComplete();
            }

        });
    }

    public void onDestroy(SDKInterface.CompleteCallBack b) {

        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onDestroy(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                b.onComplete();
            }

        });

    }

    /**
     * The two exit callbacks tell b whether the game or the channel supplies the exit view, and
     * the choice between them is made inside OneSDK.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event, SDKInterface.ExitCallBack b) {

        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onKeyDown(keyCode, event, new IOneSDKAPICallback.IExitCallback() {
            @Override
            public void onGameHasExitView() {
                b.onGameHasExitView();
            }

            @Override
            public void onChannelHasExitView() {
               b.onChannelHasExitView();
            }
        });
        // Always false, whichever exit callback fires; the key event's outcome is reported only
        // through b.
        return false;
    }

    public void onNewIntent(Intent intent, SDKInterface.CompleteCallBack b) {

        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onNewIntent(intent, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                b.onComplete();
            }

        });

    }

    public void onPause(SDKInterface.CompleteCallBack b) {

        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onPause(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                b.onComplete();
            }


        });

    }

    /**
     * Forwarded like the lifecycle methods; b runs when OneSDK signals through the adapter.
     */
    public void onRelease(SDKInterface.CompleteCallBack b) {

        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onRelease(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                b.onComplete();
            }


        });


    }

    /**
     * The permission and grant arrays are handed over as is, so index i of grantResults belongs to
     * permissions[i], as in the Android callback.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, SDKInterface.CompleteCallBack b) {

        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onRequestPermissionsResult(requestCode, permissions, grantResults, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                b.onComplete();
            }

        });

    }

    public void onRestart(SDKInterface.CompleteCallBack b) {

        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onRestart(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                b.onComplete();
            }

        });

    }

    public void onRestoreInstanceState(Bundle savedInstanceState, SDKInterface.CompleteCallBack b) {

        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onRestoreInstanceState(savedInstanceState, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                b.onComplete();
            }

        });

    }

    public void onResume(SDKInterface.CompleteCallBack b) {

        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onResume(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                b.onComplete();
            }

        });

    }

    /**
     * The activity's own outState reference is passed, not a copy, so anything OneSDK writes into
     * it is part of the saved state.
     */
    public void onSaveInstanceState(Bundle outState, SDKInterface.CompleteCallBack b) {

        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onSaveInstanceState(outState, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                b.onComplete();
            }

        });

    }

    public void onStart(SDKInterface.CompleteCallBack b) {

        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onStart(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                b.onComplete();
            }

        });

    }

    /**
     * Like onStart and onPause, nothing is done locally before or after the call.
     */
    public void onStop(SDKInterface.CompleteCallBack b) {

        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onStop(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                b.onComplete();
            }

        });
    }
}
