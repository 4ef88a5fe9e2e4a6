/*
 * Checks login, then loads the boards the user may write in. Invoking it asks ActivityHolder to
 * require a login, and the board request for the NNG session starts only after that passes. On
 * success the boards are stored on the fragment. For a positive boardId, the matching board is
 * marked selected in the adapter's first item and the list is redrawn. Errors go to
 * DefaultErrorCallback.
 */
package app.feed.write

import app.board.ui.ActivityHolder
import app.board.ui.DefaultErrorCallback
import callback.ActivityResponseCallback
import com.navercorp.nng.android.sdk.api.entity.community.Boards
import com.navercorp.nng.android.sdk.session.LoungeSession
import com.navercorp.nng.android.sdk.session.ServiceType
import fendatix.CommunityApi
import navigation.NavigationManager

/**
 * Before writing: makes sure the user is logged in, then loads the boards the user may write in into
 * the writer. A positive [boardId] is then selected.
 */
internal class LoginGate(
    private val fragment: FeedWriteFragment,
    private val boardId: Int
) : () -> Unit {

    override fun invoke() {
        // loadBoards goes in as a callback, so the request waits for the login check.
        // FeedWriteLoginCallback calls the gate again, which repeats both steps.
        ActivityHolder.requireLogin(::loadBoards)
    }

    private fun loadBoards() {
        NavigationManager.create(CommunityApi)
            .getBoards(LoungeSession.registry.get(ServiceType.NNG).id)
            .enqueueWithErrorHandler(object : ActivityResponseCallback<Boards>(ActivityHolder.activity) {
                override fun onSuccess(response: Boards) {
                    // Only a null writableBoards list falls back to all boards; an empty list is
                    // kept as it is.
                    val writable = response.writableBoards ?: response.boards
                    fragment.writeableBoards = writable
                    if (boardId > 0) {
                        // For example, boardId 7 with no board whose boardInfo id is 7 returns
                        // here: the boards stay stored but nothing is selected.
                        val info = writable?.firstOrNull { it.boardInfo?.boardId == boardId }?.boardInfo ?: return
                        // The selection lives only in a first item that is a BoardContent. With no
                        // adapter, no items, or another first item, nothing is selected.
                        val content = fragment.adapter?.items?.firstOrNull() as? FeedWriteFragment.BoardContent ?: return
                        content.selectedBoardNo = info.boardId
                        content.selectedBoardName = info.title
                        fragment.adapter?.notifyDataSetChanged()
                    }
                }
            }, DefaultErrorCallback())
    }
}
