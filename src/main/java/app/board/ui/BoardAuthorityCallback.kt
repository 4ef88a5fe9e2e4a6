/*
 * Runs onAllowed at once only for BoardAuthorityType.ALL. Any other type starts a login request
 * whose LoginReexecuteCallback carries the same onAllowed, so it may still run after login and the
 * join check.
 */
package app.board.ui

import android.app.Activity
import callback.ActivityResponseCallback
import com.navercorp.nng.android.sdk.api.entity.community.BoardAuthority
import com.navercorp.nng.android.sdk.api.entity.community.BoardAuthorityType

/**
 * 게시판 권한 응답을 평가해 열람 가능하면 [onAllowed]를, 권한이 없으면 로그인 확인 체인을 시작한다.
 */
internal class BoardAuthorityCallback(
    private val activity: Activity,
    private val onAllowed: () -> Unit
) : ActivityResponseCallback<BoardAuthority>(activity) {

    override fun onSuccess(response: BoardAuthority) {
        if (response.authorityType == BoardAuthorityType.ALL) {
            onAllowed()
        } else {
            ActivityHolder.requestLogin(
                activity,
                LoginReexecuteCallback(onAllowed)
            )
        }
    }
}
