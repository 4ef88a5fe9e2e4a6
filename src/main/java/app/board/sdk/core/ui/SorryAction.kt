/*
 * Turns a downtime banner response into a banner page pushed on top of the lounge popup on the
 * given activity.
 */
package app.board.sdk.core.ui

import a.b.a.a.b.feed.BannerFragment
import android.app.Activity
import app.board.ui.ActivityHolder
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse

/**
 * Shows the lounge's downtime ("sorry") banners in the popup.
 */
internal class SorryAction(private val activity: Activity) : (BannerResponse) -> Unit {
    override fun invoke(downtime: BannerResponse) {
        ActivityHolder.PopupHost.showPopup(activity, downtime) {
            // The response goes to the fragment when it is built, and also to showPopup as the
            // page value.
            BannerFragment(activity).also { it.recentBannerResponse = downtime }
        }
    }
}
