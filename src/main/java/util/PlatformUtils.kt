/*
 * Android version checks.
 */
package util

import android.os.Build

object PlatformUtils {
    object ApiLevel {
        /**
         * True on Android 5.0 (API 21) and newer.
         */
        fun gte_lollipop(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }
}
