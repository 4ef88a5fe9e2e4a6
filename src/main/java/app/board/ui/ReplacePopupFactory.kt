package app.board.ui

import a.b.a.a.b.feed.BannerFragment
import android.app.Activity
import android.app.Dialog

/**
 * 팝업 교체 시 배너 팝업을 생성하는 팩토리
 */
internal class ReplacePopupFactory(
    private val activity: Activity
) : (Dialog) -> BannerFragment {

    /**
     * The dialog argument is ignored; each call builds a new banner fragment.
     */
    override fun invoke(dialog: Dialog): BannerFragment = BannerFragment(activity)
}
