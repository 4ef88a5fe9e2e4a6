/*
 * Guards that return their input when valid and otherwise throw with the given name as message;
 * null and "" both fail requireNotEmpty.
 */
package com.wellevia.pinchface.util;

public class Checks {

  public static <T> T requireNonNull(T o, String name) {
    if (o == null) {
      throw new NullPointerException(name);
    }
    return o;
  }

  public static String requireNotEmpty(String str, String name) {
    if (str == null || str.isEmpty()) {
      throw new IllegalArgumentException(name);
    }
    return str;
  }
}
