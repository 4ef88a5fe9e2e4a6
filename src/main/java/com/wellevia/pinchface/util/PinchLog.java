/*
 * Static logging facade that routes tagged, printf-style messages to a Logger2 held in a one-slot
 * array, by default a wrapper around android.util.Log. Every logging call is dropped unless
 * debugEnabled is set. setDebugEnabled decides that flag together with hasDevelopProperties, which
 * checks once for a marker file on external storage and caches the answer. Overloads without a tag
 * use a fixed default tag.
 */
package com.wellevia.pinchface.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

public class PinchLog {

  /**
   * Gate checked by every logging method; it starts false, so nothing is logged until
   * setDebugEnabled turns it on.
   */
  private static boolean debugEnabled;

  /**
   * Null means the marker file has not been checked yet; after the first check it holds the cached
   * result.
   */
  private static final AtomicReference<Boolean> developFlag = new AtomicReference<>(null);

  /**
   * One-element array; getLogger always reads index 0 while holding its monitor.
   */
  private static final Logger2[] loggers;

  private static final Logger2 defaultLogger;

  static {
    defaultLogger = new Logger2() {
      @Override
      public void warn(String tag, String msg, Object... args) {
        // Formatting happens only when arguments are given, so a message with a literal % passes
        // through unformatted without args.
        if (args != null && args.length > 0) {
          msg = String.format(msg, args);
        }
        Log.w(tag, msg);
      }

      @Override
      public void errorWithStack(String tag, Throwable error, String msg, Object... args) {
        if (args != null && args.length > 0) {
          msg = String.format(msg, args);
        }
        // Replaces a null message with empty text so the concatenation below does not print
        // "null".
        msg = msg == null ? "" : msg;
        Log.e(tag, msg + "  " + Log.getStackTraceString(error));
      }

      @Override
      public void info(String tag, String msg, Object... args) {
        if (args != null && args.length > 0) {
          msg = String.format(msg, args);
        }
        Log.i(tag, msg);
      }

      @Override
      public void error(String tag, String msg, Object... args) {
        if (args != null && args.length > 0) {
          msg = String.format(msg, args);
        }
        Log.e(tag, msg);
      }

      @Override
      public void debug(String tag, String msg, Object... args) {
        if (args != null && args.length > 0) {
          msg = String.format(msg, args);
        }
        Log.d(tag, msg);
      }
    };
    loggers = new Logger2[]{defaultLogger};
  }

  public static Logger2 getLogger() {
    synchronized (loggers) {
      return loggers[0];
    }
  }

  public static void error(String tag, String message, Object... args) {
    if (debugEnabled) {
      getLogger().error(tag, message, args);
    }
  }

  public static void info(String tag, String message, Object... args) {
    if (debugEnabled) {
      getLogger().info(tag, message, args);
    }
  }

  public static void warn(String tag, String message, Object... args) {
    if (debugEnabled) {
      getLogger().warn(tag, message, args);
    }
  }

  public static void debug(String tag, String message, Object... args) {
    if (debugEnabled) {
      getLogger().debug(tag, message, args);
    }
  }

  public static void error(String message, Object... args) {
    error("One_PinchFaceSDK", message, args);
  }

  public static void info(String message, Object... args) {
    info("One_PinchFaceSDK", message, args);
  }

  public static void warn(String message, Object... args) {
    warn("One_PinchFaceSDK", message, args);
  }

  public static void logError(String tag, Throwable tr, String message, Object... args) {
    if (debugEnabled) {
      getLogger().errorWithStack(tag, tr, message, args);
    }
  }

  public static synchronized boolean hasDevelopProperties() {
    // Later calls return the cached flag without touching storage.
    if (developFlag.get() != null) {
      return developFlag.get();
    }
    boolean flag = false;
    try {
      if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        String path =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "onesdk_develop.properties";
        // Only the file's existence matters; its contents are not read.
        flag = new File(path).exists();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // A check that threw is also cached, as false.
    developFlag.set(flag);
    return flag;
  }

  public static void debug(String message, Object... args) {
    debug("One_PinchFaceSDK", message, args);
  }

  public static void logError(Throwable tr, String message, Object... args) {
    logError("One_PinchFaceSDK", tr, message, args);
  }

  /**
   * Passing true always sets true; passing false sets false only when no develop file exists and
   * otherwise leaves logging on.
   */
  public static void setDebugEnabled(boolean enable) {
    // A develop properties file on external storage forces debug logging on
    if (enable || !hasDevelopProperties()) {
      debugEnabled = enable;
    } else {
      debugEnabled = true;
    }
  }
}
