package app.board.sdk.core.ui

import callback.ApiCallback
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import toast.ToastHelper

/**
 * A downtime answer with banners opens the sorry page; without banners the lounge is up and only a
 * toast says so.
 */
internal class SorryCallback(private val sorryAction: (BannerResponse) -> Unit) : ApiCallback<BannerResponse>() {
    override fun onSuccess(response: BannerResponse) {
        if (response.bannerGroups.isNotEmpty()) {
            sorryAction(response)
        } else {
            ToastHelper.show("점검 중이 아닙니다.")
        }
    }
}
