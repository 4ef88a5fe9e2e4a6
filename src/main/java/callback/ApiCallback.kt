package callback

/**
 * Receives one lounge call: start, the body on success, and completion. Errors go to the error
 * handler the call was enqueued with.
 */
abstract class ApiCallback<T> {
    open fun onStart() {}

    abstract fun onSuccess(response: T)

    open fun onComplete(success: Boolean) {}

    /** A callback that is no longer active gets no body. */
    open fun isActive(): Boolean = true

    /**
     * Pairs a callback with the error sink of one enqueue.
     */
    class Dispatcher<T>(
        private val callback: ApiCallback<T>,
        private val errorSink: (Throwable) -> Unit
    ) {
        fun notifyStart() = callback.onStart()

        fun notifySuccess(response: T) {
            if (callback.isActive()) {
                callback.onSuccess(response)
            }
        }

        fun notifyError(error: Throwable) = errorSink(error)

        fun notifyComplete(success: Boolean) = callback.onComplete(success)
    }
}
