/*
 * Java side of a native scene whose handle is kept in mInstance. SafeCall guards each call into
 * native code: under the lock it checks that the handle is set and takes a reference, runs the
 * routine outside the lock, then calls DelRef. Show and CallJS answer native code from background
 * threads through SafeCall. After Release clears the handle, SafeCall refuses to run.
 */
package com.tencent.vasd.h5ui;

import android.util.Log;

import com.tencent.vasd.Startup;

/**
 * BaseScene类, 维护一个instance的native指针.
 */
public class BaseScene {

    // 这里就是保存的C++侧的Scene实例
    private long mInstance = 0;

    static {
        // Any Throwable from loading is caught and printed, so the class still initializes even
        // though every native method here needs this library.
        try {
            System.loadLibrary("h5uicore");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public BaseScene(long mInstance) {
        try {
            this.mInstance = mInstance;
            // Every construction resets Startup to the same fixed values, with remote logging on
            // through the four-argument overload.
            Startup.init(
                    "https://game-insight.example/h5ui/scene",
                    "ht",
                    "xx",
                    "xxx");

        } catch (Exception e) {
            // 异常处理
            String err = e.getMessage();
            Log.e("VASD test BaseScene -> ", err);
        }
    }

    /**
     * init功能
     */

    public void Awake() {
        System.out.println("Java: Awake");
    }

    /**
     * 通信接口, C++ 通信调用 JS 功能
     */

    public void CallJS(String json, long cb) {
        System.out.println("Java: CallJS");
        // Waits 2 seconds, then 6 more inside SafeCall, before answering cb with "result" and code
        // 0. If Release ran first, the callback is skipped.
        new Thread(() -> {
            try {
                Thread.sleep(2000);
                SafeCall(() -> {
                    System.out.println("Java: Start CallBack");
                    try {
                        Thread.sleep(6000);
                    } catch (Exception e) {
                    }
                    UnsafeCallJSCallback(cb, "result", 0, null);
                });
            } catch (InterruptedException e) {
                throw new RuntimeException("InterruptedException caught in lambda", e);
            }
        }).start();

    }

    /**
     * 获取实例对象
     */

    public long GetInstance() {
        synchronized (this) {
            return mInstance;
        }
    }

    /**
     * 休眠功能
     */
    public void Hibernate() {
        System.out.println("Java: Hibernate");
    }

    public void Hide() {
        System.out.println("Java: Hide");
    }

    /**
     * 释放对象
     */
    public void Release() {
        // Detaching and zeroing happen under one lock, so SafeCall cannot pass its check between
        // the two steps.
        synchronized (this) {
            UnsafeDetach();
            this.mInstance = 0;
        }

    }

    /**
     * 安全调用、异步并发安全调用
     */

    protected boolean SafeCall(Runnable routine) {
        // Stays -1 if AddRef throws; DelRef is still called with that value.
        long ret = -1;
        synchronized (this) {
            // A zero handle means Release has run, so nothing runs and false is returned.
            if (mInstance == 0) {
                System.out.println("SafeCall: detached");
                return false;
            }

            // 添加引用
            try {
                ret = AddRef();
            } catch (Throwable e) {
                System.out.println("AddRef error: " + e.getLocalizedMessage());
            }
        }
        // The routine runs outside the lock, so a long routine, like CallJS's six-second wait,
        // does not block Release or GetInstance.
        try {
            routine.run();
        } catch (Throwable e) {
            System.out.println("SafeCall error: " + e.getLocalizedMessage());
        } finally {
            // 删除引用
            try {
                // Runs in finally, so the reference is released even when the routine throws.
                // Routine errors are printed rather than rethrown, and true is still returned.
                DelRef(ret);
            } catch (Throwable e) {
                System.out.println("DelRef error: " + e.getLocalizedMessage());
            }
        }
        return true;
    }

    /**
     * Scene Show
     */
    public void Show() {
        System.out.println("Java: Show");
        // After one second, reports a successful show (code 0, no message) to native code.
        new Thread(() -> {
            try {
                Thread.sleep(1000);
                SafeCall(() -> UnsafeShowCallback(0, null));
            } catch (InterruptedException e) {
                throw new RuntimeException("InterruptedException caught in lambda", e);
            }
        }).start();

    }

    private native long AddRef();

    private native void DelRef(long ref);

    public static native String GetLanguage();

    public static native void Log(String msg);

    public static native String T(String key);

    private native void UnsafeDetach();

    protected native void UnsafeCallJSCallback(long cb, String result, int code, String msg);

    public native void UnsafeOnClose();

    protected native void UnsafeOnLoaded(int code, String msg);

    public native void UnsafeOnMessage(String name, String payloadJson);

    protected native void UnsafeShowCallback(int code, String msg);


}
