package log

import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Tagged debug log of the lounge. Debug lines are written only while [enabled] is set.
 */
class Logger2 private constructor(private val tag: String) {

    fun debug(format: String, vararg args: Any?) {
        if (enabled.get()) Log.d(tag, if (args.isEmpty()) format else String.format(format, *args))
    }

    fun d(message: String) = debug(message)

    fun log(message: String) = debug(message)

    companion object {
        @JvmField
        val enabled = AtomicBoolean(true)

        @JvmStatic
        fun create(tag: String): Logger2 = Logger2(tag)
    }
}
