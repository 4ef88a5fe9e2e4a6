package r1;

import android.util.Log;

/**
 * Stand-in for the log of the outside overseas pay SDK (obfuscated, absent here): errors go to
 * the Android log.
 */
public class Logger {

    private Logger() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
