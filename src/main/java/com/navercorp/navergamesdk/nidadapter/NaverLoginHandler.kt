/*
 * Runs the after-login processor on a successful login, then notifies listeners from its callback.
 */
package com.navercorp.navergamesdk.nidadapter

class NaverLoginHandler {
    var defaultLoggedInListener: ((Boolean) -> Unit)? = null
    var loginAdapterHandler: AfterLoginProcessor? = null
    var loggedInListeners = ArrayList<((Boolean) -> Unit)?>()

    fun addLoginAdapter(executor: AfterLoginProcessor) {
        loginAdapterHandler = executor
    }

    fun addTempListener(listener: ((Boolean) -> Unit)?) {
        listener?.let {
            loggedInListeners.add(it)
        }
    }

    fun executeLoginProcess(callback: (Boolean) -> Unit) {
        // With no processor set, the callback never runs, so sendResult is skipped.
        loginAdapterHandler?.executeLoginProcess(callback)
    }

    fun executeLogoutProcess() {
        loginAdapterHandler?.executeLogoutProcess()
    }

    fun run(success: Boolean) {
        if (success) {
            executeLoginProcess {
                sendResult(success)
            }
        }
    }

    fun sendResult(isSuccess: Boolean) {
        defaultLoggedInListener?.invoke(isSuccess)
        loggedInListeners.forEach {
            it?.invoke(isSuccess)
        }
        // Queued listeners are called once, then dropped; the default listener hears every result.
        loggedInListeners.clear()
    }
}
