/*
 * Does nothing unless loggedIn is true. An unrestricted user gets the post-writing popup queued
 * through ActivityHolder.runWhenLoaded, and a restricted user gets an alert instead.
 */
package app.board.ui

import android.app.Activity
import android.net.Uri
import dialog.DialogHelper

/**
 * 사용자가 로그인했다면 활동 제한 여부를 확인하여 게시글 작성을 할 수 있다면 팝업을 표시하고, 그렇지 않다면 알럿을 표시
 */
internal class RestrictedUserCheck(
    private val activity: Activity,
    private val boardId: Int,
    private val title: String,
    private val body: String,
    private val imageUri: Uri
): (Boolean) -> Unit {
    override fun invoke(loggedIn: Boolean) {
        if (loggedIn) {
            val user = ActivityHolder.currentUser
            // A missing current user counts as unrestricted, so that case also reaches the popup.
            if (user == null || !user.isRestricted) {

                ActivityHolder.runWhenLoaded(
                    ShowPostPopupAction(
                        activity, boardId, title, body, imageUri
                    )
                )
                return
            }

            val restrictStatus = ActivityHolder.currentUser?.restrictStatus
            val endDate = restrictStatus?.endDate
            // The restriction end date is passed to the alert even when it is null.
            DialogHelper.showAlert(activity, "현재 활동제한 상태입니다.\n활동제한 기간동안 해당라운지에서 글쓰기와 댓글쓰기, 채팅 등의 활동을 하실 수 없습니다.", endDate, null)
        }
    }
}
