/*
 * Reports whether a network is available, using the lounge session's context by default.
 */
package network

import android.content.Context
import com.navercorp.nng.android.sdk.session.LoungeSession
import com.wellevia.global.base.utils.NetworkUtils

object NetworkMonitor {
    fun isConnected(context: Context = LoungeSession.context): Boolean =
        NetworkUtils.isNetworkAvailable(context)
}
