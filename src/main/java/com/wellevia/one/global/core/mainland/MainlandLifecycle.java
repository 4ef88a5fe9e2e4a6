/*
 * Relays host Activity, window, input and permission events to the SDK API held by
 * OneSDKManagerAPI.INSTANCE. Each caller callback is wrapped in an adapter of the SDK's own
 * callback type, which relays completion and skips a null callback. Only onCreate calls
 * initOneSDKAPI, passing the Activity, before it forwards; every other method just reads the API
 * through getOneSDKAPI. onStart and onStop also notify OneFunctionSDK before forwarding, and
 * isMainProcess is a separate helper that compares the current process name with the package name.
 */
package com.wellevia.one.global.core.mainland;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brimemex.onefunction.open.OneFunctionSDK;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.api.ILifeCycleAPI;

import java.util.List;

/**
 * Implements ILifeCycleAPI by pure delegation and holds no state of its own, so every call goes to
 * the same singleton manager.
 */
public class MainlandLifecycle implements ILifeCycleAPI {
    @Override
    public void dispatchTouchEvent(MotionEvent ev, final IOneGlobalSDKCallback.ICompleteCallback callback) {
        // The MotionEvent is passed through unchanged, and completion is reported only when the
        // SDK invokes the adapter.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().dispatchTouchEvent(ev, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                // The null check lets callers pass null when they do not need completion notice;
                // the SDK still receives a non-null adapter either way.
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Returns true only when the running process's name equals the app package name, which is how
     * the default process is named; a process declared with a suffix, such as pkg:push for package
     * pkg, yields false.
     */
    public boolean isMainProcess(Context context) {
        boolean isMainProcess = false;

        // On API 28 and above, the static Application.getProcessName gives the name directly, with
        // no need to query ActivityManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            // Here a null context gives false rather than throwing, because the null check comes
            // before getPackageName.
            if (context != null && context.getPackageName().equals(processName)) {
                isMainProcess = true;
            }
        } else {
            // 获取当前包名
            String packageName = context.getPackageName();
            // 获取当前进程ID
            int processID = android.os.Process.myPid();
            // 获取进程管理器
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // 获得正在运行的进程列表
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();

            // Below API 28 the running processes are scanned for the entry whose pid matches this
            // process, and its name is compared with the package name; the loop stops at the first
            // match.
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfoList) {
                if (processInfo.pid == processID && packageName.equals(processInfo.processName)) {
                    isMainProcess = true;
                    break;
                }
            }
        }

        // Stays false if no entry matched on either path.
        return isMainProcess;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, final IOneGlobalSDKCallback.ICompleteCallback callback) {
        // Only requestCode, resultCode and data are forwarded; the Activity argument is not passed
        // to the SDK.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onActivityResult(requestCode, resultCode, data, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Deliberately empty: this class does no application-level setup, and SDK setup happens in
     * onCreate instead.
     */
    @Override
    public void onApplicationOnCreate(Application application) {

    }

    @Override
    public void onAttachedToWindow(final IOneGlobalSDKCallback.ICompleteCallback callback) {
        // Window attach events carry no arguments, so only the wrapped callback is forwarded.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onAttachedToWindow(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, final IOneGlobalSDKCallback.ICompleteCallback callback) {
        // The new Configuration is forwarded as-is so the SDK can react to orientation or locale
        // changes.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onConfigurationChanged(newConfig, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState, final IOneGlobalSDKCallback.ICompleteCallback callback) {
        // initOneSDKAPI is called with the Activity before getOneSDKAPI, so this is the one method
        // that sets up the API it then forwards to.
        OneSDKManagerAPI.INSTANCE.initOneSDKAPI(activity);
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onCreate(savedInstanceState, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onDestroy(Activity activity, final IOneGlobalSDKCallback.ICompleteCallback callback) {
        // The Activity argument is not forwarded; the SDK receives only the completion adapter.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onDestroy(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow(final IOneGlobalSDKCallback.ICompleteCallback callback) {
        // Mirrors onAttachedToWindow, with the same null-safe relay of completion.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onDetachedFromWindow(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, final IOneGlobalSDKCallback.IExitCallback callback) {
        // The boolean from the SDK is returned directly, so whether the key press counts as
        // consumed is decided by the SDK, not here.
        return OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onKeyDown(keyCode, event, new IOneSDKAPICallback.IExitCallback() {
            @Override
            public void onChannelHasExitView() {
                if (callback != null) {
                    callback.onChannelHasExitView();
                }
            }

            @Override
            public void onGameHasExitView() {
                if (callback != null) {
                    callback.onGameHasExitView();
                }
            }
        });
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent, final IOneGlobalSDKCallback.ICompleteCallback callback) {
        // Only the Intent is forwarded; the Activity that received it is dropped.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onNewIntent(intent, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onPause(Activity activity, final IOneGlobalSDKCallback.ICompleteCallback callback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onPause(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onRelease(final IOneGlobalSDKCallback.ICompleteCallback callback) {
        // Not tied to any Activity callback, so the host decides when to call it, separately from
        // onDestroy.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onRelease(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, final IOneGlobalSDKCallback.ICompleteCallback callback) {
        // The permission arrays are forwarded unchanged, so their indexes still match between
        // permissions and grantResults.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onRequestPermissionsResult(requestCode, permissions, grantResults, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onRestart(Activity activity, final IOneGlobalSDKCallback.ICompleteCallback callback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onRestart(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, final IOneGlobalSDKCallback.ICompleteCallback callback) {
        // The restored Bundle goes straight to the SDK, which pairs it with what
        // onSaveInstanceState wrote into outState.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onRestoreInstanceState(savedInstanceState, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onResume(Activity activity, final IOneGlobalSDKCallback.ICompleteCallback callback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onResume(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState, final IOneGlobalSDKCallback.ICompleteCallback callback) {
        // The SDK writes its own state into the host's outState, and the host gets it back later
        // through onRestoreInstanceState.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onSaveInstanceState(outState, new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onStart(Activity activity, final IOneGlobalSDKCallback.ICompleteCallback callback) {
        // OneFunctionSDK is notified before the main SDK, so its start happens even if the
        // forwarded call reports completion later or never.
        OneFunctionSDK.onStart();
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onStart(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onStop(final IOneGlobalSDKCallback.ICompleteCallback callback) {
        // Unlike onStart, this takes no Activity, but it keeps the same order: OneFunctionSDK
        // first, then the main SDK.
        OneFunctionSDK.onStop();
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onStop(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }
}
