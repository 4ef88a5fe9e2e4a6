/*
 * Builds a CrashHandler from a handler class.
 */
package com.brimemex.android.library.crashsdk.sys;

interface CrashHandlerFactory {
    CrashHandler createHandler(Class clazz);
}
