/*
 * Forwards every proxy call to the wrapped handler by reflection.
 */
package com.brimemex.android.library.crashsdk.sys;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Proxy for CrashHandler.
 */
class CrashHandlerInvocationHandler implements InvocationHandler {

    private CrashHandler target;

    CrashHandlerInvocationHandler(CrashHandler target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // An exception from the target arrives wrapped in InvocationTargetException, since nothing
        // here unwraps it.
        return method.invoke(target, args);
    }
}
