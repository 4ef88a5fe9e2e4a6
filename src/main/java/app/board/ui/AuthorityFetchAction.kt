package app.board.ui

import android.app.Activity
import com.navercorp.nng.android.sdk.session.ServiceType
import viewmodel.ApiServiceViewModel
import navigation.NavigationManager
import fendatix.CommunityApi

/**
 * 권한 조회 API를 호출하고 응답 평가를 [BoardAuthorityCallback]에 위임한다.
 * 에러는 [AuthorityErrorHandler]가 처리한다.
 */
internal class AuthorityFetchAction(
    private val viewModel: ApiServiceViewModel,
    private val feedId: Long,
    private val activity: Activity,
    private val onFinished: () -> Unit
) : () -> Unit {

    override fun invoke() {
        // The service id is read when this runs, not when the action is built.
        val call = NavigationManager
            .create(CommunityApi)
            .getBoardAuthority(
                viewModel.service.get(ServiceType.NNG).id,
                feedId
            )

        // `onFinished` runs only after the authority check passes, either directly or after login
        // and join.
        call.enqueueWithErrorHandler(BoardAuthorityCallback(activity, onFinished), AuthorityErrorHandler())
    }
}
