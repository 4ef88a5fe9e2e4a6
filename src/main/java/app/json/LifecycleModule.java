/*
 * Passes each Android activity and window event on to the core OneSDK singleton, and turns the
 * core's completion callback into the caller's global callback. Only onCreate sets up the core,
 * calling initOneSDKAPI with the activity before anything else is sent. Every other method reaches
 * the core through getOneSDKAPI alone. onStart and onStop also notify OneFunctionSDK before the
 * core. All completions go through one null-safe helper, so callers may pass a null callback.
 * onKeyDown is the only method that returns a value, and it adapts exit-view callbacks instead of
 * completion.
 */
package app.json;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brimemex.onefunction.open.OneFunctionSDK;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.wellevia.one.global.IOneGlobalSDKCallback;

/**
 * 生命周期模块
 */
public class LifecycleModule implements api.LifecycleApi {



    /**
     * Each lifecycle method forwards to the core OneSDK; its completion reaches the caller's
     * iCompleteCallback.
     */
    @Override
    public void dispatchTouchEvent(MotionEvent motionEvent, IOneGlobalSDKCallback.ICompleteCallback iCompleteCallback) {
        // The core reports through its own callback type, so an anonymous adapter is needed to
        // reach the global one; the MotionEvent is passed on exactly as received.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().dispatchTouchEvent(motionEvent, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                complete(iCompleteCallback);
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent, IOneGlobalSDKCallback.ICompleteCallback iCompleteCallback) {
        // Only the request code, result code and intent reach the core; the Activity argument is
        // dropped, since onCreate is the only method that hands an activity to the core.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onActivityResult(requestCode, resultCode, intent, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                complete(iCompleteCallback);
            }
        });
    }

    /**
     * Does nothing, so application start-up reaches neither the core SDK nor OneFunctionSDK
     * through this module.
     */
    @Override
    public void onApplicationOnCreate(Application application) {

    }

    @Override
    public void onAttachedToWindow(IOneGlobalSDKCallback.ICompleteCallback iCompleteCallback) {
        // Takes no view or activity, only the callback, so the core decides on its own which
        // window is meant.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onAttachedToWindow( new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                complete(iCompleteCallback);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration configuration, IOneGlobalSDKCallback.ICompleteCallback iCompleteCallback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onConfigurationChanged(configuration, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                complete(iCompleteCallback);
            }
        });
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle, IOneGlobalSDKCallback.ICompleteCallback iCompleteCallback) {
        // This must come before getOneSDKAPI here, because it hands the activity to the core
        // before the bundle is forwarded. No other method in this class initializes the core.
        OneSDKManagerAPI.INSTANCE.initOneSDKAPI(activity);
        // The bundle is forwarded unchanged, null included.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onCreate(bundle, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                complete(iCompleteCallback);
            }
        });
    }

    @Override
    public void onDestroy(Activity activity, IOneGlobalSDKCallback.ICompleteCallback iCompleteCallback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onDestroy(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                complete(iCompleteCallback);
            }
        });
    }

    @Override
    public void onDetachedFromWindow(IOneGlobalSDKCallback.ICompleteCallback iCompleteCallback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onDetachedFromWindow(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                complete(iCompleteCallback);
            }
        });
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent, IOneGlobalSDKCallback.IExitCallback iExitCallback) {
        // The boolean from the core SDK is returned unchanged; who shows the exit view reaches
        // iExitCallback.
        return OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onKeyDown(i, keyEvent, new IOneSDKAPICallback.IExitCallback() {
            @Override
            public void onChannelHasExitView() {
                // Each exit branch checks iExitCallback for null on its own, so a null callback
                // drops only the notice, while the core's boolean is still returned.
                if (iExitCallback != null) {
                    iExitCallback.onChannelHasExitView();
                }
            }

            @Override
            public void onGameHasExitView() {
                if (iExitCallback != null) {
                    iExitCallback.onGameHasExitView();
                }
            }
        }) ;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent, IOneGlobalSDKCallback.ICompleteCallback iCompleteCallback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onNewIntent(intent, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                complete(iCompleteCallback);
            }
        });
    }

    @Override
    public void onPause(Activity activity, IOneGlobalSDKCallback.ICompleteCallback iCompleteCallback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onPause(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                complete(iCompleteCallback);
            }
        });
    }

    @Override
    public void onRelease(IOneGlobalSDKCallback.ICompleteCallback iCompleteCallback) {
        // Takes no activity, and its completion is adapted like the other lifecycle events.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onRelease(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                complete(iCompleteCallback);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, IOneGlobalSDKCallback.ICompleteCallback iCompleteCallback) {
        // The permission and grant arrays are forwarded as received, so they keep their index
        // pairing (permissions[k] with grantResults[k]).
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onRequestPermissionsResult(requestCode, permissions, grantResults, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                complete(iCompleteCallback);
            }
        });
    }

    @Override
    public void onRestart(Activity activity, IOneGlobalSDKCallback.ICompleteCallback iCompleteCallback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onRestart(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                complete(iCompleteCallback);
            }
        });
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle, IOneGlobalSDKCallback.ICompleteCallback iCompleteCallback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onRestoreInstanceState(bundle, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                complete(iCompleteCallback);
            }
        });
    }

    @Override
    public void onResume(Activity activity, IOneGlobalSDKCallback.ICompleteCallback iCompleteCallback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onResume(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                complete(iCompleteCallback);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle bundle, IOneGlobalSDKCallback.ICompleteCallback iCompleteCallback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onSaveInstanceState(bundle, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                complete(iCompleteCallback);
            }
        });
    }

    @Override
    public void onStart(Activity activity, IOneGlobalSDKCallback.ICompleteCallback iCompleteCallback) {
        // OneFunctionSDK is notified first and synchronously. The caller's callback fires only
        // when the core SDK completes, not after this call.
        OneFunctionSDK.onStart();
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onStart(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                complete(iCompleteCallback);
            }
        });
    }

    @Override
    public void onStop(IOneGlobalSDKCallback.ICompleteCallback iCompleteCallback) {
        // Same order as onStart: OneFunctionSDK stops first, then the core. This method receives
        // no Activity.
        OneFunctionSDK.onStop();
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onStop(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                complete(iCompleteCallback);
            }
        });
    }

    /**
     * Every adapter in this class routes through here, so a null callback simply skips the
     * completion notice instead of throwing.
     */
    private static void complete(IOneGlobalSDKCallback.ICompleteCallback callback) {
        if (callback != null) {
            callback.onComplete();
        }
    }
}
