package app.board.sdk.core.ui.feature.screenshot

/** Shows a pending screenshot offer again when the game comes back to the foreground. */
internal object ScreenshotRestore : () -> Unit {
    override fun invoke() {
        ScreenshotDetector.dialog?.let { if (!it.isShowing) it.show() }
    }
}
