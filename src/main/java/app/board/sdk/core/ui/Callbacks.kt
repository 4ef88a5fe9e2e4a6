package app.board.sdk.core.ui

import app.board.ui.AuthorityFetchAction
import callback.ApiCallback
import com.navercorp.nng.android.sdk.api.entity.community.FeedId
import handler.ErrorHandler

/** The downtime could not be read. */
internal class SorryErrorCallback : ErrorHandler()

/** A call whose failure is only reported. */
internal class DefaultFailureCallback : ErrorHandler()

/** A call whose answer has no body (the game id was stored). */
internal class SuccessCallback : ApiCallback<Void>() {
    override fun onSuccess(response: Void) {}
}

/** The temporary feed id was resolved: the authority check of the real feed runs. */
internal class FeedSuccessCallback(private val authorityFetch: (Long) -> AuthorityFetchAction) : ApiCallback<FeedId>() {
    override fun onSuccess(response: FeedId) {
        authorityFetch(response.feedId).invoke()
    }
}
