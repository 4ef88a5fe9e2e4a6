/*
 * Runs the background update work inside an Android service. A start request with
 * FOREGROUND_SERVICE_ACTION passes the service and its startId to the INTLUpdateKeepAliveWorker
 * singleton, which puts the service in the foreground. onDestroy asks the same worker to stop. The
 * instance flag mIsStarted records whether startWorking was reached, so a service destroyed
 * without a matching start leaves the worker alone.
 */
package com.fenvitix.update.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fenvitix.foundation.INTLLog;
import com.fenvitix.update.tools.INTLUpdateKeepAliveWorker;

public class INTLUpdateForegroundService extends Service {
	public final static String FOREGROUND_SERVICE_ACTION = "com.fenvitix.update.action.INTL_UPDATE_FOREGROUND_SERVICE";
	private boolean mIsStarted = false;
	/** Set once UpdateLifeCycleObserver has started this service for the process. */
	public static boolean sIsStarted = false;
	
	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so binding clients receive no interface.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		try {
			INTLLog.d("INTLUpdateForegroundService onDestroy, mIsStarted=" + mIsStarted);
			if (mIsStarted) {
				INTLUpdateKeepAliveWorker.getInstance().stopWorking();
				mIsStarted = false;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The catch blocks swallow every Throwable, so the base onDestroy still runs when the
		// worker cleanup fails.
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			INTLLog.d("INTLUpdateForegroundService.onStartCommand: action=" + (intent == null ? "" : intent.getAction()) 
					+ ", flags=" + flags
					+ ", startId=" + startId);
			// A null intent or any other action is logged and otherwise ignored.
			if (intent != null && FOREGROUND_SERVICE_ACTION.equals(intent.getAction())) {
				INTLUpdateKeepAliveWorker.getInstance().startWorking(this, startId);
				mIsStarted = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The return value comes from the base Service, so the restart behaviour is the platform
		// default.
		return super.onStartCommand(intent, flags, startId);
	}
}
