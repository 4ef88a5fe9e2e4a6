/*
 * Reaches the Play in-app review API through reflection, so callers pass review managers, review
 * info and tasks around as plain Objects. getReviewManager builds a manager, requestReviewFlow
 * asks it for review info and records which task library the returned task belongs to, and the
 * remaining helpers read that task or attach listeners to it. The shared mIsPlayCore flag chooses
 * between the Play Core task classes, loaded by name, and the Play services task classes.
 * requestReviewFlow should therefore run before the task helpers so the flag matches the task.
 * Each method logs and swallows any failure and returns null or false instead of throwing.
 */
package com.fenvitix.api.tool;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.fenvitix.foundation.INTLLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ReviewProxy {

    /**
     * Starts true and is overwritten by each successful requestReviewFlow call; every task and
     * listener class lookup reads it.
     */
    private static boolean mIsPlayCore = true;

    /**
     * Wraps the caller's listener in a dynamic proxy that implements the selected library's
     * OnCompleteListener, then calls the task's addOnCompleteListener through reflection with that
     * proxy.
     */
    public static void addOnCompleteListener(Object task, final OnCompleteListener listener) {
        InvocationHandler proxyHandler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Dispatch is by method name only: onComplete forwards its first argument, the
                // finished task, and any other interface method is logged and answered with null.
                if ("onComplete".equals(method.getName())) {
                    listener.onComplete(args[0]);
                } else {
                    INTLLog.e("Unknown method has been invoked: " + method);
                }
                return null;
            }
        };

        try {
            Class<?> listenerClass = getOnCompleteListenerClass();
            // The proxy uses the listener interface's own class loader, so the interface it
            // implements is the same class that the task's add method expects.
            Object proxy = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[] { listenerClass }, proxyHandler);
            getTaskClass().getMethod("addOnCompleteListener", listenerClass).invoke(task, proxy);
        } catch (Exception e) {
            INTLLog.e("addOnCompleteListener failed: " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

    public static void addOnFailureListener(Object task, final OnFailureListener listener) {
        InvocationHandler proxyHandler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if ("onFailure".equals(method.getName())) {
                    // Default used when the callback arrives without an Exception argument, so the
                    // caller's onFailure never receives null.
                    Exception e = new IllegalArgumentException("Parameters from handler is missing");
                    if (args.length > 0 && args[0] instanceof Exception) {
                        e = (Exception) args[0];
                    }
                    listener.onFailure(e);
                } else {
                    INTLLog.e("Unknown method has been invoked: " + method);
                }
                return null;
            }
        };

        try {
            Class<?> listenerClass = getOnFailureListenerClass();
            Object proxy = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[] { listenerClass }, proxyHandler);
            getTaskClass().getMethod("addOnFailureListener", listenerClass).invoke(task, proxy);
        } catch (Exception e) {
            INTLLog.e("addOnFailureListener failed: " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

    public static void addOnSuccessListener(Object task, final OnSuccessListener listener) {
        InvocationHandler proxyHandler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if ("onSuccess".equals(method.getName())) {
                    // Forwards the task's result unchanged; for the requestReviewFlow task this is
                    // the review info that launchReviewFlow takes.
                    listener.onSuccess(args[0]);
                } else {
                    INTLLog.e("Unknown method has been invoked: " + method);
                }
                return null;
            }
        };
        try {
            Class<?> listenerClass = getOnSuccessListenerClass();
            Object proxy = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[] { listenerClass }, proxyHandler);
            getTaskClass().getMethod("addOnSuccessListener", listenerClass).invoke(task, proxy);
        } catch (Exception e) {
            INTLLog.e("addOnSuccessListener failed: " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

    /**
     * Returns null both when the task holds no exception and when the reflective call fails, so
     * callers cannot tell these two cases apart.
     */
    public static Exception getException(Object task) {
        try {
            Method method = getTaskClass().getMethod("getException");
            return (Exception) method.invoke(task);
        } catch (Exception e) {
            INTLLog.e("getException failed: " + e.getClass().getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * The Play Core class is loaded by name and can throw ClassNotFoundException; the Play
     * services listener is referenced directly.
     */
    private static Class<?> getOnCompleteListenerClass() throws ClassNotFoundException {
        return mIsPlayCore ?
                Class.forName("com.google.android.play.core.tasks.OnCompleteListener") :
                com.google.android.gms.tasks.OnCompleteListener.class;
    }

    private static Class<?> getOnFailureListenerClass() throws ClassNotFoundException {
        return mIsPlayCore ?
                Class.forName("com.google.android.play.core.tasks.OnFailureListener") :
                com.google.android.gms.tasks.OnFailureListener.class;
    }

    private static Class<?> getOnSuccessListenerClass() throws ClassNotFoundException {
        return mIsPlayCore ?
                Class.forName("com.google.android.play.core.tasks.OnSuccessListener") :
                com.google.android.gms.tasks.OnSuccessListener.class;
    }

    /**
     * As with getException, null can mean either a null task result or a failed reflective call,
     * which is logged.
     */
    public static Object getResult(Object task) {
        try {
            Method method = getTaskClass().getMethod("getResult");
            return method.invoke(task);
        } catch (Exception e) {
            INTLLog.e("getResult failed: " + e.getClass().getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    private static Class<?> getReviewInfoClass() throws ClassNotFoundException {
        return Class.forName("com.google.android.play.core.review.ReviewInfo");
    }

    public static Object getReviewManager(Activity activity) {
        try {
            Class<?> clazz = getReviewManagerFactoryClass();
            Method method = clazz.getMethod("create", Context.class);
            // Invokes the static ReviewManagerFactory.create(Context) with the activity; the null
            // receiver is what makes this a static call.
            return method.invoke(null, activity);
        } catch (Exception e) {
            INTLLog.e("getReviewManager failed: " + e.getClass().getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    private static Class<?> getReviewManagerClass() throws ClassNotFoundException {
        return ReviewManager.class;
    }

    private static Class<?> getReviewManagerFactoryClass() throws ClassNotFoundException {
        return ReviewManagerFactory.class;
    }

    private static Class<?> getTaskClass() throws ClassNotFoundException {
        return mIsPlayCore ?
                Class.forName("com.google.android.play.core.tasks.Task") :
                Task.class;
    }

    /**
     * Any failure, including a missing class or method, is reported as not successful.
     */
    public static boolean isSuccessful(Object task) {
        try {
            Method method = getTaskClass().getMethod("isSuccessful");
            return (Boolean) method.invoke(task);
        } catch (Exception e) {
            INTLLog.e("isSuccessful failed: " + e.getClass().getSimpleName() + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Looks up launchReviewFlow(Activity, ReviewInfo) on ReviewManager; reviewInfo should be the
     * result of the requestReviewFlow task, and the returned task can be read with the helpers
     * above.
     */
    public static Object launchReviewFlow(Object reviewManager, Activity activity, Object reviewInfo) {
        try {
            Method method = getReviewManagerClass().getMethod("launchReviewFlow", Activity.class, getReviewInfoClass());
            return method.invoke(reviewManager, activity, reviewInfo);
        } catch (Exception e) {
            INTLLog.e("launchReviewFlow failed: " + e.getClass().getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    public static Object requestReviewFlow(Object reviewManager) {
        try {
            Object task = getReviewManagerClass().getMethod("requestReviewFlow").invoke(reviewManager);
            // A task whose class name starts with com.google.android.play.core sets the flag to
            // true, and any other task sets it to false, which decides the classes used by every
            // later task helper. If the call returns null, the dereference throws, the catch logs
            // it and the flag keeps its previous value.
            mIsPlayCore = task.getClass().getName().startsWith("com.google.android.play.core");
            return task;
        } catch (Exception e) {
            INTLLog.e("requestReviewFlow failed: " + e.getClass().getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Library-independent callback types that the proxies above forward into.
     */
    interface OnCompleteListener {
        void onComplete(Object task);
    }

    interface OnFailureListener {
        void onFailure(Exception exception);
    }

    interface OnSuccessListener {
        void onSuccess(Object result);
    }
}
