package app.board.ui

import com.navercorp.navergamesdk.nidadapter.NaverLoginAdapter

/**
 * 콜백 값이 true면 로그인을 재실행한 뒤 [JoinRequiredHandler]로 이어진다.
 */
internal class LoginReexecuteCallback(
    private val onLoginDone: () -> Unit
) : (Boolean) -> Unit {

    override fun invoke(loggedIn: Boolean) {
        if (loggedIn) {
            // When the value is false nothing happens, so the join check and the follow-up action
            // are both skipped.
            NaverLoginAdapter.reexecuteLoginProcess(JoinRequiredHandler(onLoginDone))
        }
    }
}
