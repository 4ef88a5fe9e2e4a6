/*
 * Asks ActivityHolder.PopupHost to show the popup for boardId, with CommunityPopupFactory building
 * its FeedListFragment content.
 */
package app.board.ui

import android.app.Activity

/**
 * 팝업 표시 액션
 */
internal class ShowPopupAction(
    private val activity: Activity,
    private val boardId: Int
) : () -> Unit {
    override fun invoke() {
        ActivityHolder.PopupHost.showPopup(
            activity,
            boardId,
            CommunityPopupFactory(activity)
        )
    }
}
