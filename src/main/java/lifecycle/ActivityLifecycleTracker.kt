/*
 * Counts the activities that are currently started and tells a subclass when that count leaves
 * zero and when it returns to zero. It reacts only to start and stop; the other four callbacks do
 * nothing.
 */
package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Tells when the app goes to the foreground (first activity started) and the background (last one
 * stopped).
 */
abstract class ActivityLifecycleTracker(activity: Activity) : Application.ActivityLifecycleCallbacks {
    private var started = 0

    abstract fun onForeground(activity: Activity?)
    abstract fun onBackground(activity: Activity?)

    override fun onActivityStarted(activity: Activity) {
        // Post-increment means only the start that takes the count from 0 to 1 reports foreground.
        // Starting two activities gives one call.
        if (started++ == 0) onForeground(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        // The guard keeps a stop with no matching start from pushing the count below zero. Only
        // the stop that brings it back to 0 reports background.
        if (started > 0 && --started == 0) onBackground(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
