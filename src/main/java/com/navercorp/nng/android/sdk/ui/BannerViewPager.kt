/*
 * A horizontal RecyclerView that snaps to one banner at a time through PagerSnapHelper. It reports
 * every scroll state, and each settled page change, to a ViewPagerCallback. The adapter is created
 * once with the PAGE layout, and setFullResponseData hands the whole banner response to it.
 */
package com.navercorp.nng.android.sdk.ui

import a.b.a.a.b.feed.BannerAdapter
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.ui.stack.BaseStackView
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse

/**
 * A horizontal pager of banners, one per page; page changes go to the view pager callback.
 */
internal class BannerViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    val listAdapter = BannerAdapter(BannerAdapter.LayoutType.PAGE)
    var viewPagerCallback: BaseStackView.ViewPagerCallback? = null
        private set
    /**
     * The last page reported. It starts at 0, so settling back on the first page after load
     * reports nothing.
     */
    private var currentPage = 0

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = listAdapter
        PagerSnapHelper().attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                viewPagerCallback?.onPageStateChanged(newState)
                if (newState == SCROLL_STATE_IDLE) {
                    // Checked only once scrolling stops, so a swipe across several pages reports
                    // one change, not each page passed. The call gives -1 while no item is fully
                    // visible, and that case is skipped.
                    val page = (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                    if (page >= 0 && page != currentPage) {
                        viewPagerCallback?.onPageSelected(page)
                        viewPagerCallback?.onPageChanged(currentPage, page)
                        currentPage = page
                    }
                }
            }
        })
    }

    fun setViewPagerCallback(callback: BaseStackView.ViewPagerCallback?) {
        viewPagerCallback = callback
    }

    fun setFullResponseData(response: BannerResponse) {
        listAdapter.recentBannerResponse = response
    }
}
