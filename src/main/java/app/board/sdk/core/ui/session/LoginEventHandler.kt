package app.board.sdk.core.ui.session

import app.board.ui.ActivityHolder
import app.board.sdk.core.ui.DefaultFailureCallback
import app.board.sdk.core.ui.SuccessCallback
import com.navercorp.navergamesdk.nidadapter.AfterLoginProcessor
import com.navercorp.nng.android.sdk.api.entity.community.GameIdParam
import com.navercorp.nng.android.sdk.session.LoungeSession
import com.navercorp.nng.android.sdk.session.ServiceType
import fendatix.LoungeMemberApi
import navigation.NavigationManager

/**
 * After a Naver login: sends a game id kept while logged out and loads the lounge member. A logout
 * forgets the member.
 */
internal class LoginEventHandler : AfterLoginProcessor {
    override fun executeLoginProcess(callback: (Boolean) -> Unit) {
        LoungeSession.pendingGameId?.let { gameId ->
            LoungeSession.pendingGameId = null
            NavigationManager.create(LoungeMemberApi)
                .addGameUser(LoungeSession.registry.get(ServiceType.NNG).id, GameIdParam(gameId))
                .enqueueWithErrorHandler(SuccessCallback(), DefaultFailureCallback())
        }
        ActivityHolder.loadMember(callback)
    }

    override fun executeLogoutProcess() {
        ActivityHolder.currentUser = null
    }
}
