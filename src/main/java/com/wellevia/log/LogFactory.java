/*
 * Supplies ILog instances that write to Android's logcat through android.util.Log, each logger
 * gated by its own on/off switch.
 */
package com.wellevia.log;

import android.util.Log;

public class LogFactory {

    /**
     * Each call makes a new logger whose switch starts off, so nothing is written until
     * setLogSwitch(true) is called.
     */
    public static ILog createLog() {
        return new AndroidLog();
    }

    /**
     * Writes straight to logcat, so there is nothing to flush.
     */
    private static class AndroidLog implements ILog {
        /**
         * volatile, so a switch flipped on one thread is seen by the threads that log.
         */
        private volatile boolean on;

        @Override
        public void setLogSwitch(boolean on) {
            this.on = on;
        }

        @Override
        public boolean getLogSwitch() {
            return on;
        }

        @Override
        public void flushLog(Runnable onFlushed) {
            // The callback runs at once on the calling thread; a null callback is skipped.
            if (onFlushed != null) {
                onFlushed.run();
            }
        }

        @Override
        public void v(String tag, String message) {
            if (on) {
                // String.valueOf turns a null message into the text null.
                Log.v(tag, String.valueOf(message));
            }
        }

        @Override
        public void d(String tag, String message) {
            if (on) {
                Log.d(tag, String.valueOf(message));
            }
        }

        @Override
        public void w(String tag, String message) {
            if (on) {
                Log.w(tag, String.valueOf(message));
            }
        }

        @Override
        public void e(String tag, String message) {
            if (on) {
                Log.e(tag, String.valueOf(message));
            }
        }

        @Override
        public void e(String tag, String message, Throwable throwable) {
            if (on) {
                Log.e(tag, String.valueOf(message), throwable);
            }
        }
    }
}
