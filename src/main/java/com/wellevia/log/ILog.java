package com.wellevia.log;

/**
 * A logger that writes only while its switch is on.
 */
public interface ILog {
    void setLogSwitch(boolean on);

    boolean getLogSwitch();

    /**
     * Writes out what is buffered; the callback, if any, runs afterwards.
     */
    void flushLog(Runnable onFlushed);

    void v(String tag, String message);

    void d(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);

    void e(String tag, String message, Throwable throwable);
}
