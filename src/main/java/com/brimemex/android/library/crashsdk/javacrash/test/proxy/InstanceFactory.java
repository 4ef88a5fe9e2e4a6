/*
 * Creates an object through a class's no-argument constructor by reflection, first opening the
 * constructor if it is not public, then casts the result to ProxyTarget. Each reflective failure
 * that is caught is printed and leaves the result null, so callers must handle a null return.
 */
package com.brimemex.android.library.crashsdk.javacrash.test.proxy;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class InstanceFactory {

    public static ProxyTarget createInstance(Class<?> clazz) {
        ProxyTarget target = null;
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            if (!Modifier.isPublic(constructor.getModifiers())) {
                // setAccessible runs inside AccessController.doPrivileged, so under a security
                // manager the check uses this code's own permissions rather than its callers'.
                AccessController.doPrivileged(new PrivilegedAction<Object>() {
                    @Override
                    public Object run() {
                        // make the non-public constructor accessible
                        constructor.setAccessible(true);
                        return null;
                    }
                });
            }
            // A class that does not implement ProxyTarget makes this cast throw
            // ClassCastException, which none of the catch blocks below handle, so it reaches the
            // caller.
            target = (ProxyTarget) constructor.newInstance();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return target;
    }

}
