package util

import java.lang.ref.WeakReference

/**
 * Listeners told when the soft keyboard opens or closes, held weakly.
 */
class KeyboardDetector {
    val listeners = ArrayList<WeakReference<KeyboardListener>>()

    interface KeyboardListener {
        fun onKeyboardVisibilityChanged(isOpen: Boolean, windowHeight: Int, screenHeight: Int, navigationBarHeight: Int, appTop: Int)
    }
}
