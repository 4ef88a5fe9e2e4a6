/*
 * Builds one `Error` that holds the crash message together with stack traces of the crashing
 * thread, the main thread and other live threads. `New` snapshots all thread stacks, filters them
 * by name prefix and orders them in a `TreeMap`. It then chains one `_Thread` throwable per thread
 * as nested causes, so printing the `JavaError` prints every thread's stack. The outer error
 * carries an empty trace of its own, while each chained link carries the stack captured for its
 * thread.
 */
package com.brimemex.android.library.crashsdk.javacrash;

import android.os.Looper;

import com.brimemex.android.library.crashsdk.log.Logger2;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public final class JavaError extends Error {
    private static final long serialVersionUID = 1L;
    private static Logger2 log = Logger2.getLogger("JavaError");

    private JavaError(String message, ThreadSnapshot._Thread thread) {
        super("SDK-JavaError:" + message, thread);
    }

    static JavaError New(final Thread crashThread, Throwable throwable, String threadPrefix, boolean dumpAllThreads) {

        final Thread mainThread = Looper.getMainLooper().getThread();

        // Any comparison involving the crash thread returns 1, the main thread sorts after other
        // threads, and names compare in reverse so they iterate in descending order.
        Map<Thread, StackTraceElement[]> stacks = new TreeMap<>(new Comparator<Thread>() {
            @Override
            public int compare(Thread thread0, Thread thread1) {
                if (thread0 == thread1) {
                    return 0;
                }
                if (crashThread != null) {
                    if (thread0 == crashThread || thread1 == crashThread) {
                        return 1;
                    }
                }
                if (thread0 == mainThread) {
                    return 1;
                }
                if (thread1 == mainThread) {
                    return -1;
                }
                return thread1.getName().compareTo(thread0.getName());
            }
        });
        Map<Thread, StackTraceElement[]> allStack = Thread.getAllStackTraces();
        for (Map.Entry<Thread, StackTraceElement[]> item : allStack.entrySet()) {
            log.info("Thread：" + item.getKey().getName());
            // The crash thread is skipped here and added later with the throwable's trace. With an
            // empty prefix every name passes the `startsWith` check.
            if (item.getKey().getName().equals(crashThread.getName())
                    || !item.getKey().getName().startsWith(threadPrefix)) {
                continue;
            }
            // Unless `dumpAllThreads` is set, threads with an empty stack are dropped.
            if (dumpAllThreads || item.getValue().length > 0) {
                stacks.put(item.getKey(), item.getValue());
            }
        }
        // The main thread is included even when the prefix filter removed it, except when it is
        // the crash thread itself.
        if (crashThread != mainThread && !stacks.containsKey(mainThread)) {
            stacks.put(mainThread, mainThread.getStackTrace());
        }

        for (Throwable cause = throwable; ; ) {
            Throwable nested = cause.getCause();
            if (nested == null) {
                break;
            }
            cause = nested;
        }
        // The throwable's trace is used because the crashing thread's live stack at this point
        // would show the handler rather than the failure.
        stacks.put(crashThread, throwable.getStackTrace());
        ThreadSnapshot._Thread rt = null;
        for (Map.Entry<Thread, StackTraceElement[]> item : stacks.entrySet()) {
            // Each new link wraps the previous one as its cause, so the last thread iterated
            // becomes the outermost cause and is printed first.
            rt = new ThreadSnapshot(describeThread(item.getKey()), item.getValue()).new _Thread(rt);
        }

        // For an undeclared throwable, the message comes from that throwable's own cause, falling
        // back to the wrapper's `toString` when there is no cause.
        if (throwable instanceof UndeclaredThrowableException) {
            Throwable targetException = ((UndeclaredThrowableException) throwable).getUndeclaredThrowable();
            targetException = targetException.getCause();
            return new JavaError(targetException == null ? throwable.toString() : targetException.toString(), rt);
        } else if (throwable instanceof InvocationTargetException) {
            Throwable targetException = ((InvocationTargetException) throwable).getTargetException();
            return new JavaError(targetException == null ? throwable.toString() : targetException.toString(), rt);
        } else {
            return new JavaError(throwable.toString(), rt);
        }
    }

    private static String describeThread(Thread thread) {
        return thread.getName() + " (state = " + thread.getState() + ")";
    }

    /**
     * An empty trace keeps the handler's frames out of the report, so only the message and the
     * thread chain are printed.
     */
    @Override
    public Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    private static class ThreadSnapshot implements Serializable {
        private final String mName;
        private final StackTraceElement[] mStackTrace;

        private ThreadSnapshot(String name, StackTraceElement[] stackTrace) {
            mName = name;
            mStackTrace = stackTrace;
        }

        private class _Thread extends Throwable {

            private _Thread(_Thread parent) {
                super(mName, parent);
            }

            /**
             * `Throwable`'s constructor calls this method, so each link takes its trace from the
             * enclosing snapshot, whose fields are assigned before `new _Thread` runs.
             */
            @Override
            public Throwable fillInStackTrace() {
                setStackTrace(mStackTrace);
                return this;
            }
        }
    }
}
