/*
 * Sends three events to each handler in the static mActivityMessageQueue. Each handler receives
 * every request code and must filter for itself. Each dispatch loops over a clone taken before the
 * first call. A handler that removes entries during its call therefore cannot shift the loop's
 * indices, and handlers added meanwhile wait for the next event. The other lifecycle callbacks do
 * nothing, apart from a log line in onCreate.
 */
package com.fenvitix;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.fenvitix.core.interfaces.IActivityEventHandler;
import com.fenvitix.core.interfaces.ILifeCycle;
import com.fenvitix.foundation.INTLLog;

/**
 * The permission plug-in's lifecycle: the game activity's results, permission answers and
 * resumes go to the handlers waiting in mActivityMessageQueue (keyed by request code). A handler
 * may remove itself while it runs.
 */
public class PermissionLifeCycleObserver implements ILifeCycle {
    /**
     * Static, so all observers share it. It is keyed by request code, and SparseArray keeps keys
     * sorted, so handlers run in ascending key order.
     */
    public static SparseArray<IActivityEventHandler> mActivityMessageQueue = new SparseArray<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The snapshot still holds handlers removed during this loop, so each handler present at
        // the start is called.
        SparseArray<IActivityEventHandler> handlers = mActivityMessageQueue.clone();
        for (int i = 0; i < handlers.size(); i++) {
            // The request code is passed on without being matched against the handler's key.
            handlers.valueAt(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SparseArray<IActivityEventHandler> handlers = mActivityMessageQueue.clone();
        for (int i = 0; i < handlers.size(); i++) {
            handlers.valueAt(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        SparseArray<IActivityEventHandler> handlers = mActivityMessageQueue.clone();
        for (int i = 0; i < handlers.size(); i++) {
            handlers.valueAt(i).onResume();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        INTLLog.d("PermissionLifeCycleObserver onCreate");
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }
}
