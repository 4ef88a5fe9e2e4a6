/*
 * Calls execute through a JDK dynamic proxy. A ProxyTargetImpl built by InstanceFactory is wrapped
 * in a proxy over every interface it implements, so the call on the proxy is passed to
 * ProxyInvocationHandler's invoke.
 */
package com.brimemex.android.library.crashsdk.javacrash.test.proxy;

import com.brimemex.android.library.crashsdk.javacrash.test.Crasher;

import java.lang.reflect.Proxy;

public class ProxyCrasher implements Crasher {

    @Override
    public void execute() {
        // instance must be non-null on the next line, and createInstance returns null when
        // construction fails.
        final ProxyTarget instance = InstanceFactory.createInstance(ProxyTargetImpl.class);
        ProxyTarget proxy = (ProxyTarget) Proxy.newProxyInstance(instance.getClass().getClassLoader(), instance.getClass().getInterfaces(), new ProxyInvocationHandler(instance));
        proxy.execute();
    }
}
