package com.wellevia.pinchface.util;

/**
 * Sink behind PinchLog; its default applies non-empty args to msg with String.format.
 */
public interface Logger2 {
  /**
   * The logging method
   *
   * @param tag Log tag
   * @param msg message
   * @param args Log args
   */
  void warn(String tag, String msg, Object... args);

  void errorWithStack(String tag, Throwable error, String msg, Object... args);

  void info(String tag, String msg, Object... args);

  void error(String tag, String msg, Object... args);

  void debug(String tag, String msg, Object... args);
}
