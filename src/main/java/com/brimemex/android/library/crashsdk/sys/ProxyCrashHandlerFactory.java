/*
 * Creates a crash handler through its no-argument constructor, opening non-public ones, and
 * returns a dynamic proxy that forwards each call to it.
 */
package com.brimemex.android.library.crashsdk.sys;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * create proxy crash handler instance
 */
public final class ProxyCrashHandlerFactory implements CrashHandlerFactory {

    @Override
    public CrashHandler createHandler(Class clazz) {
        AbstractCrashHandler instance = null;
        try {
            final Constructor constructor = clazz.getDeclaredConstructor();
            if (!Modifier.isPublic(constructor.getModifiers())) {
                AccessController.doPrivileged(new PrivilegedAction<Object>() {
                    @Override
                    public Object run() {
                        constructor.setAccessible(true);
                        return null;
                    }
                });
            }
            // The class must extend AbstractCrashHandler, or this cast throws ClassCastException;
            // creating it also runs that class's static setup the first time.
            instance = (AbstractCrashHandler) constructor.newInstance();
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException | InvocationTargetException e) {
            // After any of these failures instance stays null, and the getClass call below throws
            // NullPointerException.
            e.printStackTrace();
        }

        // The proxy implements only the interfaces declared directly by the handler's superclass,
        // so the cast to CrashHandler holds when the class directly extends AbstractCrashHandler.
        CrashHandler proxy = (CrashHandler) Proxy.newProxyInstance(
            instance.getClass().getSuperclass().getClassLoader(),
            instance.getClass().getSuperclass().getInterfaces(),
            new CrashHandlerInvocationHandler(instance));

        return proxy;
    }
}
