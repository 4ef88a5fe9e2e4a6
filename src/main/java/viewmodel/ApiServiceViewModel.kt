package viewmodel

import android.app.Activity
import com.navercorp.nng.android.core.api.entity.WebViewCall
import com.navercorp.nng.android.sdk.session.ClientRegistry
import com.navercorp.nng.android.sdk.session.LoungeSession
import com.navercorp.nng.android.sdk.session.ServiceType
import fendatix.WebViewApi
import navigation.NavigationManager

/**
 * Reaches the lounge services for a screen: the registered clients, and the web pages of a feed.
 */
class ApiServiceViewModel {
    val service: ClientRegistry
        get() = LoungeSession.registry

    /**
     * The board detail page of one feed. The activity only scopes the call.
     */
    fun getBoardWebViewCall(activity: Activity, feedId: Long): WebViewCall =
        NavigationManager.create(WebViewApi).getBoardDetail(service.get(ServiceType.NNG).id, feedId)
}
