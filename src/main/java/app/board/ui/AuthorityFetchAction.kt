package app.board.ui

import android.app.Activity
import app.board.core.service.ServiceType
import kotlin.jvm.internal.Ref
import viewmodel.ApiServiceViewModel
import navigation.NavigationManager
import fendatix.CommunityApi

/**
 * 권한 조회 API를 호출하고 응답 평가를 [BoardAuthorityCallback]에 위임한다.
 * 에러는 [AuthorityErrorHandler]가 처리한다.
 */
internal class AuthorityFetchAction(
    private val authorityRef: Ref.ObjectRef<ApiServiceViewModel>,
    private val boardId: Long,
    private val activity: Activity,
    private val onFinished: () -> Unit
) : () -> Unit {

    override fun invoke() {
        // The service id is read from `authorityRef.element` when this runs, not when the action
        // is built, so it uses whatever view model the ref holds at that moment.
        val call = NavigationManager.getInstance()
            .create(CommunityApi)
            .getBoardAuthority(
                authorityRef.element.service.get(ServiceType.NNG).id,
                boardId
            )

        // `onFinished` runs only after the authority check passes, either directly or after login
        // and join.
        call.enqueueWithErrorHandler(BoardAuthorityCallback(activity, onFinished), AuthorityErrorHandler())
    }
}
