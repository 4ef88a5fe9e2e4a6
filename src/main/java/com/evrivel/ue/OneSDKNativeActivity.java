/*
 * Forwards the activity's lifecycle, window, configuration, input, result and permission callbacks
 * of a native activity to the OneGlobalSDK singleton, passing completion callbacks whose bodies
 * are empty, so nothing here waits on or reacts to completion. onCreate first sets up the bridge
 * with the app id and key from two overridable hooks and only then hands the create call on to the
 * SDK. Most overrides let the superclass run first and the SDK second; dispatchTouchEvent and
 * onDestroy reverse that order. The back key is the one input whose result the SDK decides, and
 * its exit flow can end the process through the bridge.
 */
package com.evrivel.ue;

import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.OneGlobalSDK;
import com.wellevia.one.global.bridge.OneGlobalBridge;

public class OneSDKNativeActivity extends NativeActivity {

    private static final String TAG = "OneSDKNativeActivity";

    /**
     * The SDK sees each touch before normal dispatch, but its handling never changes the return
     * value, which is always the superclass result.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        OneGlobalSDK.getDefault().dispatchTouchEvent(event, new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
        return super.dispatchTouchEvent( event );
    }

    /**
     * Protected hooks returning fixed defaults; a subclass can override them to supply the id and
     * key that onCreate hands to initOne.
     */
    protected int getAppId(){
        return 0;
    }
    protected String getAppKey(){
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK receives the activity plus the untouched request code, result code and intent,
        // after the superclass has handled them.
        OneGlobalSDK.getDefault().onActivityResult(this, requestCode, resultCode, data, new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        OneGlobalSDK.getDefault().onAttachedToWindow(new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        OneGlobalSDK.getDefault().onConfigurationChanged(newConfig, new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initializes OneSDK before forwarding the lifecycle call.
        super.onCreate(savedInstanceState);
        // The hook values are read here once per create, so an override must return its value by
        // the time onCreate runs; the SDK's own onCreate follows this call.
        OneGlobalBridge.getDefault().initOne(this, getAppId(), getAppKey());
        OneGlobalSDK.getDefault().onCreate(this, savedInstanceState, new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unlike the other lifecycle forwards, the SDK is notified before the superclass teardown
        // rather than after it.
        OneGlobalSDK.getDefault().onDestroy(this, new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        OneGlobalSDK.getDefault().onDetachedFromWindow(new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key reaches the SDK, and its boolean becomes this method's result; any
        // other key returns false without calling super.onKeyDown, so default key handling never
        // runs from here.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                return OneGlobalSDK.getDefault().onKeyDown(keyCode, event, new IOneGlobalSDKCallback.IExitCallback() {
                    @Override
                    public void onChannelHasExitView() {
                        // When the SDK signals a channel exit view, the only action taken is
                        // notifying the bridge through onExit.
                        OneGlobalBridge.getDefault().onExit();
                    }

                    @Override
                    public void onGameHasExitView() {
                        // If the bridge reports that the game already has its own exit dialog,
                        // this callback shows nothing.
                        if (OneGlobalBridge.getDefault().isGameHasExitDialog())
                            return;

                        //游戏自己弹出退出框, 调用 killProcess 结束进程
                        AlertDialog dialog = new AlertDialog.Builder(OneSDKNativeActivity.this).create();
                        // The message asks whether to leave the game; the positive "exit" button
                        // ends the process through the bridge, while the negative "cancel" button
                        // calls onExit.
                        dialog.setMessage("是否离开游戏？");
                        dialog.setButton(AlertDialog.BUTTON_POSITIVE,"退出",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                OneGlobalBridge.getDefault().killProcess();
                            }
                        });
                        dialog.setButton(AlertDialog.BUTTON_NEGATIVE,"取消",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                OneGlobalBridge.getDefault().onExit();
                            }
                        });
                        // show() returns at once, so the button listeners run later, after this
                        // callback has finished.
                        dialog.show();
                    }
                });
            // Reached only for keys other than back, because the back case returns before it can
            // fall through.
            default:
                return false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OneGlobalSDK.getDefault().onNewIntent(this, intent, new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        OneGlobalSDK.getDefault().onPause(this, new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission arrays are passed on exactly as received, after the superclass has
        // handled them.
        OneGlobalSDK.getDefault().onRequestPermissionsResult(requestCode, permissions, grantResults, new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        OneGlobalSDK.getDefault().onRestart(this, new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        OneGlobalSDK.getDefault().onRestoreInstanceState(savedInstanceState, new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        OneGlobalSDK.getDefault().onResume(this, new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        OneGlobalSDK.getDefault().onSaveInstanceState(outState, new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        OneGlobalSDK.getDefault().onStart(this, new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unlike onStart and onPause, the stop forward passes no activity, only the callback.
        OneGlobalSDK.getDefault().onStop( new IOneGlobalSDKCallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }
}
