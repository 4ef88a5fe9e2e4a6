/*
 * A login-result listener that only logs whether the user is logged in.
 */
package app.board.sdk.core.ui.session

import android.content.Context
import log.Logger2

/** Hears every login result. */
internal class LoginStateHandler(private val context: Context) : (Boolean) -> Unit {
    override fun invoke(loggedIn: Boolean) {
        logger.log("login state: $loggedIn")
    }

    companion object {
        /**
         * All instances share this one logger.
         */
        private val logger = Logger2.create("LoginStateHandler")
    }
}
