/*
 * Builds a new FeedListFragment for the activity on each call and ignores the dialog argument.
 */
package app.board.ui

import a.b.a.a.b.feed.FeedListFragment
import android.app.Activity
import android.app.Dialog

/**
 * 팝업 생성 팩토리
 */
internal class CommunityPopupFactory(
    private val activity: Activity
) : (Dialog) -> FeedListFragment {
    override fun invoke(dialog: Dialog): FeedListFragment = FeedListFragment(activity)
}
