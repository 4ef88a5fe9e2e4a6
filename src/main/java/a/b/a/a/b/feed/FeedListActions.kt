package a.b.a.a.b.feed

import android.app.Activity
import app.board.ui.ActivityHolder
import com.navercorp.nng.android.sdk.api.entity.community.AllBoards
import com.navercorp.nng.android.sdk.api.entity.community.Board
import com.navercorp.nng.android.sdk.api.entity.community.BoardInfo
import viewmodel.ApiServiceViewModel

/**
 * Loads the boards, then switches the list to [boardId]; [joinConfirmed] is passed on to the switch.
 */
internal class WriteAction(
    private val viewModel: ApiServiceViewModel,
    private val fragment: FeedListFragment,
    private val boardId: Int,
    private val joinConfirmed: Boolean
) : () -> Unit {
    override fun invoke() {
        fragment.loadBoards { fragment.selectBoard(boardId, joinConfirmed) }
    }
}

/** After the login process ran again, whatever its result, [action] runs. */
internal class LoginCallback(private val action: () -> Unit) : (Boolean) -> Unit {
    override fun invoke(loggedIn: Boolean) {
        action()
    }
}

/** Yes to joining before writing: joins, says so, then opens the writer on the current board. */
internal class LoginConfirmAction(
    private val fragment: FeedListFragment,
    private val activity: Activity
) : () -> Unit {
    override fun invoke() {
        ActivityHolder.joinLounge { lounge ->
            fragment.showJoinedLounge(lounge.name ?: "") {
                ActivityHolder.openWriteArticle(activity, fragment.boardId)
            }
        }
    }
}

/** No to a question: nothing happens. */
internal object NoOpCallback : () -> Unit {
    override fun invoke() {}
}

/** Yes to joining before reading a board: joins, then switches to the board. */
internal class JoinBoardAction(
    private val fragment: FeedListFragment,
    private val changeBoard: (String?, BoardInfo, Boolean) -> Unit,
    private val board: Board,
    private val joinConfirmed: Boolean
) : () -> Unit {
    override fun invoke() {
        ActivityHolder.joinLounge {
            board.boardInfo?.let { changeBoard(it.title, it, joinConfirmed) }
        }
    }
}

/**
 * No to joining: the list goes back to all boards, so it is not left waiting on the board switch.
 */
internal class FallbackAction(
    private val joinConfirmed: Boolean,
    private val fragment: FeedListFragment,
    private val changeBoard: (String?, BoardInfo, Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        fragment.boardId = AllBoards.ID
        changeBoard(AllBoards.TITLE, AllBoards.info(), joinConfirmed)
    }
}
