/*
 * Shows the popup for boardId through ActivityHolder.PopupHost. PostPopupBuilder supplies a write
 * fragment prefilled with title, body and imageUri, and RestrictedUserCheck queues this action.
 */
package app.board.ui

import android.app.Activity
import android.net.Uri

/**
 * 게시글 작성 팝업 표시 액션
 */
internal class ShowPostPopupAction(
    private val activity: Activity,
    private val boardId: Int,
    private val title: String,
    private val body: String,
    private val imageUri: Uri
) : () -> Unit {

    override fun invoke() {
        ActivityHolder.PopupHost.showPopup(
            activity,
            boardId,
            PostPopupBuilder(
                activity, title, body, imageUri
            )
        )
    }
}
