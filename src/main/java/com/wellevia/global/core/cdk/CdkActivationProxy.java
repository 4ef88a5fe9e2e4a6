/*
 * Gives callers one shared CdkActivation that forwards every call to a single CdkActivationImpl
 * through a JDK dynamic proxy. The constructor builds the proxy; activate delegates to it.
 */
package com.wellevia.global.core.cdk;

import android.app.Activity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class CdkActivationProxy implements CdkActivation {

    private final CdkActivation delegate;

    public CdkActivationProxy() {
        final CdkActivationImpl impl = new CdkActivationImpl();
        // getInterfaces returns only the interfaces CdkActivationImpl declares directly, here
        // CdkActivation, which is why the cast holds.
        delegate = (CdkActivation) Proxy.newProxyInstance(CdkActivationImpl.class.getClassLoader(),
                CdkActivationImpl.class.getInterfaces(), new InvocationHandler() {
                    @Override
                    public Object invoke(final Object proxy, final Method method,
                                         final Object[] args) throws Throwable {
                        // Method.invoke wraps any exception from the impl in
                        // InvocationTargetException, which the proxy rethrows as
                        // UndeclaredThrowableException.
                        return method.invoke(impl, args);
                    }
                });
    }

    public static CdkActivationProxy getInstance() {
        return ProxyHolder.instance;
    }

    @Override
    public void activate(final Activity activity, final String userId, final String token, final String serverId,
                         final CdkCallback callback) {
        delegate.activate(activity, userId, token, serverId, callback);
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM runs that
     * initialization exactly once, even across threads.
     */
    static class ProxyHolder {

        private static final CdkActivationProxy instance = new CdkActivationProxy();
    }
}
