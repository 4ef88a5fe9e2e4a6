/*
 * Forwards the host Activity's lifecycle events to GlobalSDKUIPlatform and then signals completion
 * through the optional ICompleteCallback. onApplicationOnCreate works only in the app's main
 * process, storing the application context in ActivityHolder and initializing GlobalSdk;
 * GlobalSdkAdapter later reads that context. Some events only complete the listener without
 * reaching the SDK. Others reach neither the SDK nor the listener.
 */
package sdk.bridge;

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

import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.application.GlobalSdk;
import com.wellevia.one.global.IOneGlobalSDKCallback;

import api.LifecycleApi;

import java.util.List;

public class LifecycleAdapter implements LifecycleApi {

    /**
     * Tells the main process apart by comparing the process name with the package name, e.g. "pkg"
     * matches but "pkg:push" does not. API 28 and up read the name through
     * Application.getProcessName, while older versions search the running processes for this PID.
     */
    public boolean isMainProcess(Context context) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String currentProcess = Application.getProcessName();
            if (context != null && context.getPackageName().equals(currentProcess)) {
                result = true;
            }
        } else {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
            String mainProcessName = context.getPackageName();
            int myPid = android.os.Process.myPid();

            // Stops at the first entry with both this PID and the package name; with no match the
            // result stays false.
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Touch events are not forwarded and the listener is never completed, unlike most other
     * callbacks here.
     */
    @Override
    public void dispatchTouchEvent(MotionEvent ev, IOneGlobalSDKCallback.ICompleteCallback listener) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, IOneGlobalSDKCallback.ICompleteCallback listener) {
        // The SDK sees the result before the listener is completed.
        GlobalSDKUIPlatform.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        if(listener != null){
            listener.onComplete();
        }
    }

    @Override
    public void onApplicationOnCreate(Application application) {
        if(application != null){
            // Other processes skip both steps, so GlobalSdk is initialized and the application
            // context stored only in the main process.
            if(isMainProcess(application)){
                ActivityHolder.getInstance().setContext(application);
                GlobalSdk.init(application);
            }
        }
    }

    @Override
    public void onAttachedToWindow(IOneGlobalSDKCallback.ICompleteCallback listener) {
        // Only completes the listener; nothing goes to the SDK.
        if(listener != null){
            listener.onComplete();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, IOneGlobalSDKCallback.ICompleteCallback listener) {
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState, IOneGlobalSDKCallback.ICompleteCallback listener) {
        // The launching intent is read from the activity, so activity must not be null here.
        GlobalSDKUIPlatform.getInstance().onCreate(activity, activity.getIntent());
        if(listener != null){
            listener.onComplete();
        }
    }

    @Override
    public void onDestroy(Activity activity, IOneGlobalSDKCallback.ICompleteCallback listener) {
        GlobalSDKUIPlatform.getInstance().onDestroy(activity);
        if(listener != null){
            listener.onComplete();
        }
    }

    @Override
    public void onDetachedFromWindow(IOneGlobalSDKCallback.ICompleteCallback listener) {
        if(listener != null){
            listener.onComplete();
        }
    }

    /**
     * The global side has no channel exit view: the key goes to the game's exit (its own dialog,
     * or the activity's) and is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, IOneGlobalSDKCallback.IExitCallback callback) {
        if (callback != null) {
            callback.onGameHasExitView();
        }
        // Returning true tells Android the key event is handled, so it is not passed on for
        // default handling.
        return true;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent, IOneGlobalSDKCallback.ICompleteCallback listener) {
        GlobalSDKUIPlatform.getInstance().onNewIntent(activity, intent);
        if(listener != null){
            listener.onComplete();
        }
    }

    @Override
    public void onPause(Activity activity, IOneGlobalSDKCallback.ICompleteCallback listener) {
        GlobalSDKUIPlatform.getInstance().onPause(activity);

        if(listener != null){
            listener.onComplete();
        }
    }

    @Override
    public void onRelease(IOneGlobalSDKCallback.ICompleteCallback listener) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, IOneGlobalSDKCallback.ICompleteCallback listener) {
    }

    @Override
    public void onRestart(Activity activity, IOneGlobalSDKCallback.ICompleteCallback listener) {
        GlobalSDKUIPlatform.getInstance().onRestart(activity);

        if(listener != null){
            listener.onComplete();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, IOneGlobalSDKCallback.ICompleteCallback listener) {

    }

    @Override
    public void onResume(Activity activity, IOneGlobalSDKCallback.ICompleteCallback listener) {
        GlobalSDKUIPlatform.getInstance().onResume(activity);
        if(listener != null){
            listener.onComplete();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, IOneGlobalSDKCallback.ICompleteCallback listener) {

    }

    @Override
    public void onStart(Activity activity, IOneGlobalSDKCallback.ICompleteCallback listener) {
        // Start has no SDK call here; only the listener is completed.
        if(listener != null){
            listener.onComplete();
        }
    }

    @Override
    public void onStop(IOneGlobalSDKCallback.ICompleteCallback listener) {

    }
}
