package app.board.sdk.core.ui

import app.board.ui.ActivityHolder

/** Shows the popup again when the game comes back to the foreground. */
internal object PopupRestore : () -> Unit {
    override fun invoke() {
        ActivityHolder.popup?.let { if (!it.isShowing) it.show() }
    }
}
