package fensatix

import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import com.facebook.internal.instrument.InstrumentData
import com.facebook.v_2
import crashreport.CrashReporter
import java.util.Collections
import java.util.WeakHashMap

object FensaTix {
    private var enabled = false
    /**
     * Weak keys let a shielded object be garbage-collected. Membership follows the object's equals
     * and hashCode.
     */
    private val shieldedObjects = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    /**
     * Enable Crash Shield on the library. This enablement is static for the
     * whole SDK scope.
     */
    @JvmStatic
    fun enable() {
        enabled = true
    }

    /**
     * Report a crash and the object that generated the crash, so that we can block execution on it
     * onward.
     *
     * @param e      The crash thrown
     * @param caller The object that generated the crash
     */
    @JvmStatic
    fun handleCrash(e: Throwable?, caller: Any) {
        // While disabled, nothing is recorded, so isShielded stays false for every object.
        if (!enabled) {
            return
        }

        // Log crash, trash the object onward
        shieldedObjects.add(caller)
        // The caller is shielded before this check, so it stays blocked even when the crash is not
        // reported.
        if (v_2.q()) {
            CrashReporter.report(e)
            InstrumentData.a_2.b(e, InstrumentData.Type.FensaTix).g()
        }
        postCrashToMainThread(e)
    }

    /**
     * Check if the passed in object encountered any crash before.
     *
     * @param obj The object to check
     * @return True if the object crashed before; false otherwise
     */
    @JvmStatic
    fun isShielded(obj: Any): Boolean {
        return shieldedObjects.contains(obj)
    }

    /**
     * Post the crash throwable onto the main thread, so it will not be caught by try-catch block in
     * current function context.
     *
     * @param throwable the crash throwable
     */
    @JvmStatic
    @VisibleForTesting
    fun postCrashToMainThread(throwable: Throwable?) {
        // Post onto main loop to avoid catching and throwing inside same func scope.
        if (isEnabledForTest) {
            Handler(Looper.getMainLooper()).post(object : Runnable {
                override fun run() {
                    if (isShielded(this)) {
                        return
                    }

                    // Raise the crash inside the posted runnable
                    try {
                        // The original throwable becomes the cause. A null throwable gives a
                        // RuntimeException with no cause.
                        throw RuntimeException(throwable)
                    } catch (e: Throwable) {
                        handleCrash(e, this)
                    }
                }
            })
        }
    }

    /**
     * The getter is evaluated on every access and always returns false.
     */
    @JvmStatic
    @get:VisibleForTesting
    val isEnabledForTest: Boolean
        get() = false
}
