package backpress

/**
 * Back-press handlers that come before the page stack; the last one added answers first.
 */
object BackPressDispatcher {
    val handlers = ArrayList<() -> Unit>()

    fun isDispatchable(): Boolean = handlers.isNotEmpty()

    fun dispatch() {
        handlers.lastOrNull()?.invoke()
    }
}
