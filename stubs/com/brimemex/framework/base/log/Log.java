package com.brimemex.framework.base.log;

/**
 * Stand-in for the maker's framework logger (absent): a tagged Android log.
 */
public class Log {
    private final String tag;

    private Log(String tag) {
        this.tag = tag;
    }

    public static Log getLog(String tag) {
        return new Log(tag);
    }

    public void d(String msg) {
        android.util.Log.d(tag, msg);
    }
}
