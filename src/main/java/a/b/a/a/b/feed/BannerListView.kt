/*
 * A vertical RecyclerView with one BannerAdapter set up for the BANNER layout; that adapter also
 * holds the last full banner response handed to this view.
 */
package a.b.a.a.b.feed

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse

/** A vertical list of banners (header squares, then list rows). */
internal class BannerListView(context: Context) : RecyclerView(context) {
    val listAdapter = BannerAdapter(BannerAdapter.LayoutType.BANNER)

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = listAdapter
    }

    fun setFullResponseData(response: BannerResponse) {
        // On a click, the view holders read this to find the banner's index and template; without
        // it they fall back to the row position.
        listAdapter.recentBannerResponse = response
    }
}
