package app.board.ui

/**
 * 이미 가입 완료한 사용자면 그대로 진행하고, 미가입 상태면 가입 확인 대화상자를 띄운다.
 *
 * [onConfirm]은 이어서 실행할 작업이다.
 */
internal class JoinRequiredHandler(
    private val onConfirm: () -> Unit
) : (Boolean) -> Unit {

    override fun invoke(loggedIn: Boolean) {
        val current = ActivityHolder.currentUser

        // A missing user or any status other than "JOIN" shows the join dialog; only an exact
        // "JOIN" runs the action straight away.
        if (current?.joinStatus == "JOIN") {
            onConfirm()
        } else {
            ActivityHolder.showConfirm(
                "라운지에 가입해야 글을 볼 수 있는 게시판입니다.\n가입하시겠습니까?",
                JoinConfirmAction(onConfirm),
                JoinCancelHandler
            )
        }
    }
}
