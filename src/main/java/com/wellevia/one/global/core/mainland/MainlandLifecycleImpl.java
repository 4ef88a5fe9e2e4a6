/*
 * Forwards host-app lifecycle, input, result and permission events to the SDK object returned by
 * `OneSDKManagerAPI.INSTANCE.getOneSDKAPI()`. Each forwarding method wraps the caller's optional
 * callback in an adapter of the SDK's own callback type, so the SDK always gets a non-null
 * callback while the caller may pass null. `onCreate` is the only method that calls
 * `initOneSDKAPI`, and it does so before forwarding anything. `onStart` and `onStop` also notify
 * `OneFunctionSDK` first. `isMainProcess` is a standalone helper that no other method here calls.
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
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.api.OneGlobalLifecycleApi;

import java.util.Iterator;
import java.util.List;

public class MainlandLifecycleImpl implements OneGlobalLifecycleApi {
    /**
     * Returns true only when the calling process is the app's default process, whose name equals
     * the package name; a secondary process such as "pkg:remote" yields false.
     */
    public boolean isMainProcess(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            // `Application.getProcessName` exists only from API 28, hence the version branch. The
            // null check comes first, so a null context returns false on this path.
            return context != null && context.getPackageName().equals(processName);
        } else {
            // Older releases have no direct process-name call, so the running app processes are
            // listed through the activity manager; the literal "activity" is the value of
            // `Context.ACTIVITY_SERVICE`.
            List processes = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
            String packageName = context.getPackageName();
            int myPid = android.os.Process.myPid();
            Iterator iterator = processes.iterator();

            ActivityManager.RunningAppProcessInfo info;
            // The loop skips entries until one has both this process's pid and the package name as
            // its name. An entry with our pid but named "pkg:remote" fails the second test, so the
            // loop runs on until the iterator is exhausted and returns false.
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                info = (ActivityManager.RunningAppProcessInfo) iterator.next();
            } while (info.pid != myPid || !packageName.equals(info.processName));

            return true;
        }
    }

    @Override
    public void dispatchTouchEvent(MotionEvent ev, final IOneGlobalSDKCallback.ICompleteCallback completeCallback) {
        // The anonymous adapter turns the SDK's completion into the caller's completion and drops
        // it when the caller passed null. Every forwarding method below uses the same pattern.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().dispatchTouchEvent(ev, new com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.ICompleteCallback() {
            public void onComplete() {
                if (completeCallback != null) {
                    completeCallback.onComplete();
                }

            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, final IOneGlobalSDKCallback.ICompleteCallback completeCallback) {
        // Only the request code, result code and data reach the SDK; the Activity argument is not
        // forwarded.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onActivityResult(requestCode, resultCode, data, new com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.ICompleteCallback() {
            public void onComplete() {
                if (completeCallback != null) {
                    completeCallback.onComplete();
                }

            }
        });
    }

    /**
     * Application creation is accepted but nothing is forwarded to the SDK.
     */
    @Override
    public void onApplicationOnCreate(Application application) {

    }

    @Override
    public void onAttachedToWindow(final IOneGlobalSDKCallback.ICompleteCallback completeCallback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onAttachedToWindow(new com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.ICompleteCallback() {
            public void onComplete() {
                if (completeCallback != null) {
                    completeCallback.onComplete();
                }

            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, final IOneGlobalSDKCallback.ICompleteCallback completeCallback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onConfigurationChanged(newConfig, new com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.ICompleteCallback() {
            public void onComplete() {
                if (completeCallback != null) {
                    completeCallback.onComplete();
                }

            }
        });
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState, final IOneGlobalSDKCallback.ICompleteCallback completeCallback) {
        OneSDKManagerAPI api = OneSDKManagerAPI.INSTANCE;
        // The SDK is initialised with this activity before `getOneSDKAPI()` is used on the next
        // line. No other method in this class calls `initOneSDKAPI`.
        api.initOneSDKAPI(activity);
        api.getOneSDKAPI().onCreate(savedInstanceState, new com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.ICompleteCallback() {
            public void onComplete() {
                if (completeCallback != null) {
                    completeCallback.onComplete();
                }

            }
        });
    }

    @Override
    public void onDestroy(Activity activity, final IOneGlobalSDKCallback.ICompleteCallback completeCallback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onDestroy(new com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.ICompleteCallback() {
            public void onComplete() {
                if (completeCallback != null) {
                    completeCallback.onComplete();
                }

            }
        });
    }

    @Override
    public void onDetachedFromWindow(final IOneGlobalSDKCallback.ICompleteCallback completeCallback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onDetachedFromWindow(new com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.ICompleteCallback() {
            public void onComplete() {
                if (completeCallback != null) {
                    completeCallback.onComplete();
                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, final IOneGlobalSDKCallback.IExitCallback exitCallback) {
        // The SDK's boolean is returned unchanged, so the host can hand it straight back from its
        // own key handler. The exit adapter forwards both of its branches separately: one for when
        // the channel shows an exit view, and one for when the game must show its own.
        return OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onKeyDown(keyCode, event, new com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.IExitCallback() {
            public void onChannelHasExitView() {
                if (exitCallback != null) {
                    exitCallback.onChannelHasExitView();
                }

            }

            public void onGameHasExitView() {
                if (exitCallback != null) {
                    exitCallback.onGameHasExitView();
                }

            }
        });
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent, final IOneGlobalSDKCallback.ICompleteCallback completeCallback) {
        // Only the new intent is forwarded; the Activity argument is unused.
        Intent currentIntent = intent;
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onNewIntent(currentIntent, new com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.ICompleteCallback() {
            public void onComplete() {
                if (completeCallback != null) {
                    completeCallback.onComplete();
                }

            }
        });
    }

    @Override
    public void onPause(Activity activity, final IOneGlobalSDKCallback.ICompleteCallback completeCallback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onPause(new com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.ICompleteCallback() {
            public void onComplete() {
                if (completeCallback != null) {
                    completeCallback.onComplete();
                }

            }
        });
    }

    @Override
    public void onRelease(final IOneGlobalSDKCallback.ICompleteCallback completeCallback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onRelease(new com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.ICompleteCallback() {
            public void onComplete() {
                if (completeCallback != null) {
                    completeCallback.onComplete();
                }

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, final IOneGlobalSDKCallback.ICompleteCallback completeCallback) {
        // The permission and grant arrays are passed on as received, in their original order.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onRequestPermissionsResult(requestCode, permissions, grantResults, new com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.ICompleteCallback() {
            public void onComplete() {
                if (completeCallback != null) {
                    completeCallback.onComplete();
                }

            }
        });
    }

    @Override
    public void onRestart(Activity activity, final IOneGlobalSDKCallback.ICompleteCallback completeCallback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onRestart(new com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.ICompleteCallback() {
            public void onComplete() {
                if (completeCallback != null) {
                    completeCallback.onComplete();
                }

            }
        });
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, final IOneGlobalSDKCallback.ICompleteCallback completeCallback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onRestoreInstanceState(savedInstanceState, new com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.ICompleteCallback() {
            public void onComplete() {
                if (completeCallback != null) {
                    completeCallback.onComplete();
                }

            }
        });
    }

    @Override
    public void onResume(Activity activity, final IOneGlobalSDKCallback.ICompleteCallback completeCallback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onResume(new com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.ICompleteCallback() {
            public void onComplete() {
                if (completeCallback != null) {
                    completeCallback.onComplete();
                }

            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState, final IOneGlobalSDKCallback.ICompleteCallback completeCallback) {
        // The caller's Bundle object itself is passed on, not a copy.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onSaveInstanceState(outState, new com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.ICompleteCallback() {
            public void onComplete() {
                if (completeCallback != null) {
                    completeCallback.onComplete();
                }

            }
        });
    }

    @Override
    public void onStart(Activity activity, final IOneGlobalSDKCallback.ICompleteCallback completeCallback) {
        // `OneFunctionSDK` is told before the main SDK, and `onStop` keeps the same order.
        OneFunctionSDK.onStart();
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onStart(new com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.ICompleteCallback() {
            public void onComplete() {
                if (completeCallback != null) {
                    completeCallback.onComplete();
                }

            }
        });
    }

    @Override
    public void onStop(final IOneGlobalSDKCallback.ICompleteCallback completeCallback) {
        // Unlike `onStart`, this callback receives no Activity, so only the SDKs are notified.
        OneFunctionSDK.onStop();
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onStop(new com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.ICompleteCallback() {
            public void onComplete() {
                if (completeCallback != null) {
                    completeCallback.onComplete();
                }

            }
        });
    }
}
