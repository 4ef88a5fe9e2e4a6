package app.board.sdk.core.ui.session

import app.board.ui.ActivityHolder
import com.navercorp.navergamesdk.nidadapter.AfterLoginProcessor
import com.navercorp.nng.android.sdk.session.LoungeSession

/**
 * After a Naver login: sends a game id kept while logged out and loads the lounge member. A logout
 * forgets the member.
 */
internal class LoginEventHandler : AfterLoginProcessor {
    override fun executeLoginProcess(callback: (Boolean) -> Unit) {
        LoungeSession.pendingGameId?.let { gameId ->
            LoungeSession.pendingGameId = null
            ActivityHolder.sendGameId(gameId)
        }
        ActivityHolder.loadMember(callback)
    }

    override fun executeLogoutProcess() {
        ActivityHolder.currentUser = null
    }
}
