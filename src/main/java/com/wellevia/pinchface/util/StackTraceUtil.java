package com.wellevia.pinchface.util;

public class StackTraceUtil {

    /**
     * The name of the method that called the caller of this method, for example the public SDK
     * method that ran into an init check.
     */
    public static String getCallerMethod() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        return stack.length > 2 ? stack[2].getMethodName() : "";
    }
}
