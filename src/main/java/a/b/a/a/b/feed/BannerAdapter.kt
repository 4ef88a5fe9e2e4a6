/*
 * Adapts banner items for a RecyclerView and handles banner clicks. Items sit in two lists, header
 * entries first and content entries after them, and positions run across both in that order. In
 * BANNER layout each item's template ordinal picks a wide 280:62 or a square 1:1 image cell, each
 * with an outline layer; PAGE layout always builds a full-size BannerImageView holder. The
 * companion object resolves a click by landing type, builds the click analytics log, and finds the
 * clicked item's index. Callers add items and must then notify the adapter themselves.
 */
package a.b.a.a.b.feed

import app.board.ui.ActivityHolder
import app.board.ui.AuthorityFetchAction
import app.board.ui.OpenWebViewAction
import app.board.ui.ShowPopupAction
import sdk.platform.core.runtime.app.feed.view.BannerImageView
import com.navercorp.nng.android.sdk.analytics.LogClickType
import com.navercorp.nng.android.sdk.session.LoungeSession
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.nng.android.sdk.analytics.LogManager
import model.BannerListItem
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.api.entity.banner.BannerItem
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import com.navercorp.nng.android.sdk.ui.custom.AspectRatioFrameLayout
import viewmodel.ApiServiceViewModel
import com.navercorp.nng.android.sdk.session.ServiceType

/**
 * layoutType is read each time a holder is created, so changing it affects only holders created
 * after the change.
 */
internal class BannerAdapter(
    var layoutType: LayoutType
) : RecyclerView.Adapter<BannerViewHolder>() {

    var recentBannerResponse: BannerResponse? = null

    /**
     * Header entries take positions 0 to headerList.size - 1, ahead of all content entries.
     */
    val headerList = ArrayList<BannerListItem>() // square
    val contentList = ArrayList<BannerListItem>() // list

    enum class LayoutType { BANNER, PAGE }

    // 데이터에 따라 달라지는 view type들
    enum class TemplateType {
        SQUARE,
        LIST;

        companion object
    }

    /**
     * Positions past the header map into contentList: with 2 header items and 3 content items,
     * position 3 gives contentList[1], and position 5 or more throws from the list lookup.
     */
    internal fun getItem(position: Int) : BannerListItem =
        if (position < headerList.size) headerList[position] else contentList[position - headerList.size]

    /**
     * Appends only to contentList, after any existing entries, and does not notify the adapter, so
     * the caller must call notifyDataSetChanged or a similar method.
     */
    fun addItems(templateType: TemplateType, items: List<BannerItem>) {
        items.forEach { item ->
            contentList.add(BannerListItem(templateType, item))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        // PAGE layout ignores viewType, so all PAGE cells are the same full-size image view.
        return when(layoutType) {
            LayoutType.BANNER -> {
                // unknown view types fall back to LIST
                when (TemplateType.values().firstOrNull { it.ordinal == viewType } ?: TemplateType.LIST) {
                    TemplateType.LIST -> {
                        val imageView: ImageView
                        ImageViewHolder(
                            this,
                            AspectRatioFrameLayout(parent.context).apply {
                                layoutParams = FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT
                                )
                                // A horizontal ratio of 280 and a vertical ratio of 62 give a wide
                                // strip, about 4.5 times wider than it is tall.
                                setAspectType(0)
                                setHorizontalRatio(280)
                                setVerticalRatio(62)
                                imageView = ImageView(parent.context).apply {
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                    layoutParams = FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT
                                    )
                                }
                                addView(imageView)
                                // Added after the image so it draws on top of it, laying the
                                // banner_outline drawable over the picture.
                                addView(
                                    FrameLayout(parent.context).apply {
                                        layoutParams = FrameLayout.LayoutParams(
                                            FrameLayout.LayoutParams.MATCH_PARENT,
                                            FrameLayout.LayoutParams.MATCH_PARENT
                                        )
                                        setBackgroundResource(R.drawable.banner_outline)
                                    }
                                )
                            },
                            imageView
                        )
                    }
                    TemplateType.SQUARE -> {
                        val imageView: ImageView
                        ImageViewHolder(
                            this,
                            AspectRatioFrameLayout(parent.context).apply {
                                layoutParams = FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT
                                )
                                setAspectType(0)
                                // Equal ratios of 1 and 1 make a square cell.
                                setHorizontalRatio(1)
                                setVerticalRatio(1)
                                imageView = ImageView(parent.context).apply {
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                    layoutParams = FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT
                                    )
                                }
                                addView(imageView)
                                addView(
                                    FrameLayout(parent.context).apply {
                                        layoutParams = FrameLayout.LayoutParams(
                                            FrameLayout.LayoutParams.MATCH_PARENT,
                                            FrameLayout.LayoutParams.MATCH_PARENT
                                        )
                                        setBackgroundResource(R.drawable.banner_outline)
                                    }
                                )
                            },
                            imageView
                        )
                    }
                }
            }
            LayoutType.PAGE -> {
                PageViewHolder(
                    this,
                    BannerImageView(parent.context).apply {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                    }
                )
            }
        }
    }

    /**
     * The count spans both lists, matching the mapping used in getItem.
     */
    override fun getItemCount() = headerList.size + contentList.size

    /**
     * Returns the template ordinal (SQUARE 0, LIST 1). A position at or past itemCount gives -1,
     * which onCreateViewHolder turns into a LIST holder.
     */
    override fun getItemViewType(position: Int) =
        if (position < itemCount) this.getItem(position).templateType.ordinal else -1

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    companion object BannerClickHandler {

        /**
         * FEED runs an authority fetch that then opens the feed web view, and BOARD shows the
         * board popup behind a login requirement. Both need ActivityHolder.activity to be set,
         * because the !! throws on null.
         */
        fun handleItemClick(clickedItem: BannerItem) : Boolean {
            // Returns true only for the in-game menu branch, even when aosScheme is null.
            when (clickedItem.landingType) {
                BannerItem.LandingType.FEED -> {
                    val activity = ActivityHolder.activity!!
                    val feedId = clickedItem.feedId
                    ActivityHolder.activity = activity

                    with(ApiServiceViewModel()) {
                        AuthorityFetchAction(this, feedId, activity,
                            OpenWebViewAction(this, activity, feedId, false)).invoke()
                    }

                    return false
                }
                BannerItem.LandingType.BOARD -> {
                    val activity = ActivityHolder.activity!!
                    // A missing boardId is sent as 0.
                    val boardId = clickedItem.boardId ?: 0
                    ActivityHolder.activity = activity
                    ActivityHolder.requireLogin(
                        ShowPopupAction(
                            activity,
                            boardId
                        )
                    )
                    return false
                }
                BannerItem.LandingType.IN_GAME_MENU -> {
                    // With a null aosScheme the in-game menu callback is skipped, but the method
                    // still returns true.
                    clickedItem.aosScheme?.run {
                        ActivityHolder.callbackListener?.onCallInGameMenuCode(this)
                    }
                    return true
                }
            }
        }

        /**
         * Sends one HOME_BANNER click log with the lounge id, template type and index, plus one
         * field chosen by landing type.
         */
        fun trackClick(clickedItem: BannerItem, indexOfClicked: Int, templateType: String) {
            val params = hashMapOf<String, Any>(
                Pair("lounge_id", LoungeSession.registry.get(ServiceType.NNG).id),
                Pair("template_type", templateType),
                Pair("banner_index", indexOfClicked)
            ).apply {
                when (clickedItem.landingType) {
                    BannerItem.LandingType.FEED -> {
                        put("feed_id", clickedItem.feedId)
                    }
                    BannerItem.LandingType.BOARD -> {
                        put("board_id", clickedItem.boardId ?: 0)
                    }
                    BannerItem.LandingType.IN_GAME_MENU -> {
                        // in_game_menu_code is left out when aosScheme is null.
                        clickedItem.aosScheme?.let { put("in_game_menu_code", it) }
                    }
                }
            }

            LogManager.sendLog(LogClickType.HOME_BANNER, params)
        }

        // position of the clicked item, counted within the last banner group
        fun indexOf(bannerResponse: BannerResponse, clickedItem: BannerItem) : Int {
            // The counter restarts for every group, so only the last group's scan decides the
            // result.
            var indexOfClickedItem = 0

            bannerResponse.bannerGroups.forEach { group ->
                indexOfClickedItem = 0
                val iterator = group.bannerItems.iterator()
                // The scan stops on the first item equal to clickedItem. If that item is not in
                // the last group, the result equals that group's size, so a group of 4 gives 4,
                // and an empty last group gives 0.
                while (iterator.hasNext() && iterator.next() != clickedItem) {
                    indexOfClickedItem++
                }
            }

            return indexOfClickedItem
        }

    }
}
