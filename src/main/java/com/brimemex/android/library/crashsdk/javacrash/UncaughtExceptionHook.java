/*
 * Installs itself as the process-wide default uncaught-exception handler on the first
 * `getInstance` call. For each crash it wraps the throwable into a `JavaError`, passes that to the
 * listener, then forwards the original throwable to whichever default handler was set before.
 * `restoreDefaultHandler` puts that earlier handler back.
 */
package com.brimemex.android.library.crashsdk.javacrash;

public final class UncaughtExceptionHook implements Thread.UncaughtExceptionHandler {

    private static UncaughtExceptionHook instance;

    public interface CrashListener {
        void onJavaCrash(JavaError error);
    }

    /**
     * With no listener set, the `JavaError` is thrown out of `uncaughtException`, so the previous
     * handler is not reached.
     */
    private static final CrashListener DEFAULT_LISTENER = new CrashListener() {
        @Override
        public void onJavaCrash(JavaError error) {
            throw error;
        }
    };

    private CrashListener listener = DEFAULT_LISTENER;

    public UncaughtExceptionHook setListener(CrashListener listener) {
        // Passing null resets to the rethrowing default.
        this.listener = listener == null ? DEFAULT_LISTENER : listener;
        return this;
    }

    public void restoreDefaultHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    private Thread.UncaughtExceptionHandler previousHandler;

    private UncaughtExceptionHook() {
        // The earlier handler is read before replacing it; reversing these lines would store this
        // hook as its own successor and recurse forever.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Synchronized so concurrent first calls install only one hook.
     */
    public static synchronized UncaughtExceptionHook getInstance() {
        if (instance == null) {
            instance = new UncaughtExceptionHook();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Thread.UncaughtExceptionHandler next;
        if (throwable != null) {
            // The empty prefix keeps every thread, and false drops threads whose stack is empty.
            JavaError e = JavaError.New(thread, throwable, "", false);
            listener.onJavaCrash(e);
            next = previousHandler;
        } else {
            if ((next = previousHandler) == null) {
                return;
            }
        }
        if (next != null) {
            next.uncaughtException(thread, throwable);
        }
    }
}
