/*
 * Returns a new BannerFragment for the activity on every invocation and does not use the dialog
 * passed in.
 */
package app.board.ui

import a.b.a.a.b.feed.BannerFragment
import android.app.Activity
import android.app.Dialog

/**
 * 간단한 팝업 생성 팩토리
 */
internal class SimplePopupFactory(
    private val activity: Activity
) : (Dialog) -> BannerFragment {
    override fun invoke(dialog: Dialog): BannerFragment {
        return BannerFragment(activity)
    }
}
