/*
 * Declares the hooks through which the host forwards activity lifecycle, window, input,
 * configuration, permission and result events to the SDK. Each hook takes an ICompleteCallback,
 * except onApplicationOnCreate, which takes only the Application, and onKeyDown, which takes an
 * IExitCallback and returns a boolean. Only onActivityResult, onCreate, onDestroy, onNewIntent,
 * onPause, onRestart, onResume and onStart receive the Activity.
 */
package api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.wellevia.one.global.IOneGlobalSDKCallback;

/**
 * Host activity and application lifecycle events handed on to the SDK.
 * Implemented by LifecycleAdapter, LifecycleModule.
 */
public interface LifecycleApi {
    void dispatchTouchEvent(MotionEvent ev, IOneGlobalSDKCallback.ICompleteCallback listener);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, IOneGlobalSDKCallback.ICompleteCallback listener);

    /**
     * Takes the Application and no callback, matching Application.onCreate, which runs before any
     * activity is created.
     */
    void onApplicationOnCreate(Application application);

    void onAttachedToWindow(IOneGlobalSDKCallback.ICompleteCallback listener);

    void onConfigurationChanged(Configuration newConfig, IOneGlobalSDKCallback.ICompleteCallback listener);

    void onCreate(Activity activity, Bundle savedInstanceState, IOneGlobalSDKCallback.ICompleteCallback listener);

    void onDestroy(Activity activity, IOneGlobalSDKCallback.ICompleteCallback listener);

    void onDetachedFromWindow(IOneGlobalSDKCallback.ICompleteCallback listener);

    /**
     * This is the only hook with a return value, in the shape of Activity.onKeyDown.
     */
    boolean onKeyDown(int keyCode, KeyEvent event, IOneGlobalSDKCallback.IExitCallback callback);

    void onNewIntent(Activity activity, Intent intent, IOneGlobalSDKCallback.ICompleteCallback listener);

    void onPause(Activity activity, IOneGlobalSDKCallback.ICompleteCallback listener);

    void onRelease(IOneGlobalSDKCallback.ICompleteCallback listener);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, IOneGlobalSDKCallback.ICompleteCallback listener);

    void onRestart(Activity activity, IOneGlobalSDKCallback.ICompleteCallback listener);

    void onRestoreInstanceState(Bundle savedInstanceState, IOneGlobalSDKCallback.ICompleteCallback listener);

    void onResume(Activity activity, IOneGlobalSDKCallback.ICompleteCallback listener);

    void onSaveInstanceState(Bundle outState, IOneGlobalSDKCallback.ICompleteCallback listener);

    void onStart(Activity activity, IOneGlobalSDKCallback.ICompleteCallback listener);

    void onStop(IOneGlobalSDKCallback.ICompleteCallback listener);
}
