/*
 * Shows the banner screen as a stack view. It loads banners from the API unless a response was
 * already delivered, and spreads each banner group over a pager, a left image slot, or a list view
 * placed in a right-hand container. The latest response is kept in recentBannerResponse; it gates
 * the load in onViewCreated and feeds the single screen-enter log sent per showing. Clicks go
 * through BannerAdapter's companion: the click is logged first, then the landing action runs. Back
 * presses are held only while a multi-page pager is showing.
 */
package a.b.a.a.b.feed

import app.board.ui.ActivityHolder
import app.ui.stack.BaseStackView
import com.navercorp.nng.android.sdk.analytics.LogScreenType
import com.navercorp.nng.android.sdk.session.LoungeSession
import com.navercorp.nng.android.sdk.session.ServiceType
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.navercorp.nng.android.sdk.analytics.LogManager
import model.BannerListItem
import com.navercorp.nng.android.glideadapter.GlideAdapter
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.api.entity.banner.BannerGroup
import com.navercorp.nng.android.sdk.api.entity.banner.BannerItem
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import com.navercorp.nng.android.sdk.ui.BannerViewPager
import com.navercorp.nng.android.sdk.ui.custom.CommonApiErrorLayout
import navigation.NavigationManager
import callback.ActivityResponseCallback
import errors.ApiErrorCallback
import fendatix.BannerApi

@SuppressLint("ViewConstructor")
internal class BannerFragment(
    context: Context
) : BaseStackView(context) {

    lateinit var root: View
    lateinit var parentActivity: Activity
    var listContainer: ViewGroup? = null
    var pagerContainer : BannerViewPager? = null
    var errorContainer : CommonApiErrorLayout? = null
    var recentBannerResponse: BannerResponse? = null
    /**
     * Stays true from the time the enter log is sent until onPaused, so the screen-enter log goes
     * out at most once per showing.
     */
    var sendSceneEnter: Boolean = false

    override fun createView(inflater: LayoutInflater): View? {

        // Because attachToRoot is true, inflate returns this view, so root and the layout params
        // set below refer to the fragment view itself.
        root = inflater.inflate(R.layout.nng_frag_main, this@BannerFragment, true)

        listContainer = root.findViewById<ViewGroup>(R.id.banner_layout)
        pagerContainer = root.findViewById<BannerViewPager>(R.id.pager_layout)
        errorContainer = root.findViewById<CommonApiErrorLayout>(R.id.error_layout)

        val layoutParam = createLayoutParams().apply {
            gravity = Gravity.CENTER
        }
        
        root.layoutParams = layoutParam
        return root
    }

    override fun getTagName(): String = "BannerFragment"

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sorry page comes with its downtime banners; only the home loads its banners.
        if (recentBannerResponse == null) {
            loadBanners()
        }
    }

    override fun onViewRestored(savedInstanceState: Bundle?) {
    }

    override fun onDeliver(data: Any?) {

        (data as? BannerResponse)?.apply {
            // One list view is shared by all HALF fallbacks and LIST groups in this response and
            // is attached to right_container only after the loop ends.
            var bannerListView: BannerListView? = null

            // Groups are handled in order, so each later group sets the visibility of the list and
            // pager containers again.
            bannerGroups.forEach { item ->
                when (item.bannerType) {
                    BannerGroup.BannerType.PAGER -> {
                        listContainer?.visibility = View.GONE
                        pagerContainer?.visibility = View.VISIBLE
                        pagerContainer?.setViewPagerCallback(viewPagerCallback)
                        pagerContainer?.setFullResponseData(this)
                        pagerContainer?.let {
                            val bannerItems = item.bannerItems
                            // Page 0 of bannerItems.size is reported before the items are added.
                            it.viewPagerCallback?.onPageChanged(0, bannerItems.size)
                            it.listAdapter.addItems(BannerAdapter.TemplateType.SQUARE, bannerItems)
                            it.listAdapter.notifyDataSetChanged()
                        }
                        // The pager visibility callback gets true only for more than one item, for
                        // example false for a single banner.
                        viewPagerCallback?.onVisibilityChanged(item.bannerItems.size > 1)
                    }
                    BannerGroup.BannerType.HALF -> {
                        pagerContainer?.visibility = View.GONE
                        listContainer?.visibility = View.VISIBLE
                        // A HALF group with no items is skipped and changes nothing more than the
                        // container visibility set above.
                        if (item.bannerItems.isEmpty()) {
                            return@forEach
                        }
                        // Only the first item of a HALF group is shown.
                        val singleItem = item.bannerItems[0]

                        listContainer?.findViewById<ImageView>(R.id.left_container)?.let {
                            it.setOnClickListener { clickedView ->
                                onItemClicked(this, singleItem, clickedView)
                            }
                            GlideAdapter.loadImage(ActivityHolder.activity, singleItem.imageUrl, it, true)
                        } ?: {
                            if (bannerListView == null) {
                                bannerListView = BannerListView(context)
                            }
                            bannerListView!!.setFullResponseData(this)
                            bannerListView!!.listAdapter.headerList.add(
                                BannerListItem(
                                    BannerAdapter.TemplateType.SQUARE,
                                    singleItem
                                )
                            )
                            bannerListView!!.listAdapter.notifyDataSetChanged()
                        }.invoke()
                    }
                    // LIST and LIST_SMALL both append their items as LIST-template content rows.
                    BannerGroup.BannerType.LIST, BannerGroup.BannerType.LIST_SMALL -> {

                        pagerContainer?.visibility = View.GONE
                        listContainer?.visibility = View.VISIBLE

                        if (bannerListView == null) {
                            bannerListView = BannerListView(context)
                        }
                        bannerListView!!.setFullResponseData(this)
                        bannerListView!!.listAdapter.addItems( BannerAdapter.TemplateType.LIST, item.bannerItems )
                        bannerListView!!.listAdapter.notifyDataSetChanged()
                    }
                    else -> {
                        // other banner types are ignored
                    }
                }
            }

            // right_container receives the list view only if some group created it, and it fills
            // that container.
            bannerListView?.let {
                listContainer?.findViewById<FrameLayout>(R.id.right_container)
                    ?.addView(it, FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT))
            }
        }
    }


    override fun onPaused() {
        sendSceneEnter = false
    }

    override fun onShown() {
        sendEnterLog()
    }

    fun sendEnterLog() {
        // Sends nothing until a response exists. When onShown fires before the load finishes,
        // loadBanners sends the log after delivery instead.
        if( !sendSceneEnter && null != recentBannerResponse) {
            recentBannerResponse?.run {
                val event = LogScreenType.HOME_BANNER
                val params = arrayOf<Pair<String, Any>>(
                    Pair("lounge_id", LoungeSession.registry.get(ServiceType.NNG).id),
                    Pair("template_type", templateType.value.uppercase()),
                    Pair("orientation", layoutType.value.uppercase())
                )
                LogManager.sendLog(event, *params)
            }
            sendSceneEnter = true
        }
    }

    override fun isBackPressIntercepted(): Boolean {
        return when {
            // Before the view is created both containers are null, and back is not intercepted.
            listContainer == null || pagerContainer == null -> {
                false

            }
            listContainer?.visibility == View.VISIBLE  -> {
                false
            }
            else -> {
                // Back is held only when the pager is visible and holds more than one item. For
                // example, 3 pager items give true, while 1 item, or a visible list container,
                // gives false.
                val visible = pagerContainer?.visibility == View.VISIBLE
                val adapterSize = if( null != pagerContainer?.listAdapter ) pagerContainer?.listAdapter!!.itemCount else 0
                adapterSize > 1 && visible
            }
        }
    }


    /**
     * response must be a BannerResponse, because the cast throws otherwise. The click is logged
     * before the landing action runs, and the Boolean from handleItemClick is not used.
     */
    private fun onItemClicked(response: Any?, item: BannerItem, clickedView: View) {
        BannerAdapter.BannerClickHandler
            .apply {
                indexOf(response as BannerResponse, item).let {
                    trackClick(item, it, (response).templateType.value.uppercase())
                }
                handleItemClick(item)
            }
    }

    fun loadBanners() {
        NavigationManager.create(BannerApi)
            .getBanners(
                LoungeSession.registry.get(ServiceType.NNG).id
            )
            .enqueueWithErrorHandler(
                object : ActivityResponseCallback<BannerResponse>(ActivityHolder.activity) {
                    // An empty group list returns early, leaving the previous response and views
                    // unchanged.
                    override fun onSuccess(bannerResponse: BannerResponse) {
                        bannerResponse.apply {
                            if (bannerGroups.isEmpty()) {
                                return
                            }

                            bannerGroups.forEach { bannerGroup ->
                                when (bannerGroup.bannerType) {
                                    BannerGroup.BannerType.PAGER, BannerGroup.BannerType.HALF,
                                    BannerGroup.BannerType.LIST, BannerGroup.BannerType.LIST_SMALL -> {
                                        // The whole response is kept when any group has one of the
                                        // four displayable types. If none does,
                                        // recentBannerResponse keeps its earlier value, and a null
                                        // value delivers nothing.
                                        recentBannerResponse = bannerResponse
                                    }
                                    else -> {}
                                }
                            }
                            onDeliver(recentBannerResponse)
                            sendEnterLog()
                        }
                    }
                }, object : ApiErrorCallback(){
                    // The error layout's retry hides the layout and calls loadBanners again, so
                    // every failure can be retried again.
                    override fun onError(statusCode: Int, errorCode: Int, errorMsg: String) {
                        super.onError(statusCode, errorCode, errorMsg)
                        errorContainer?.run {
                            visibility = View.VISIBLE
                            showError(errorMsg) {
                                errorContainer?.visibility = View.GONE
                                loadBanners()
                            }
                        }
                    }
                }
            )
    }

}
