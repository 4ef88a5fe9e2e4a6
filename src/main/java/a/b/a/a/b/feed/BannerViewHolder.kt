package a.b.a.a.b.feed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.board.ui.ActivityHolder
import com.navercorp.nng.android.glideadapter.GlideAdapter
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import android.widget.ImageView
import model.BannerListItem

/**
 * A banner row: shows the image and, on click, logs the click and follows the banner's landing.
 */
internal abstract class BannerViewHolder(
    private val adapter: BannerAdapter,
    itemView: View,
    private val imageView: ImageView
) : RecyclerView.ViewHolder(itemView) {

    fun bind(listItem: BannerListItem) {
        val item = listItem.item
        GlideAdapter.loadImage(ActivityHolder.activity, item.imageUrl, imageView, true)
        itemView.setOnClickListener {
            // The index is counted in the adapter's last full response; without one it is the row.
            val response: BannerResponse? = adapter.recentBannerResponse
            val index = response?.let { BannerAdapter.BannerClickHandler.indexOf(it, item) } ?: bindingAdapterPosition
            val template = response?.templateType?.value?.uppercase() ?: listItem.templateType.name
            BannerAdapter.BannerClickHandler.trackClick(item, index, template)
            BannerAdapter.BannerClickHandler.handleItemClick(item)
        }
    }
}

/** A list or square banner: an image inside an aspect-ratio frame. */
internal class ImageViewHolder(adapter: BannerAdapter, view: View, imageView: ImageView) :
    BannerViewHolder(adapter, view, imageView)

/** A page of the banner pager: the image is the whole row. */
internal class PageViewHolder(adapter: BannerAdapter, imageView: ImageView) :
    BannerViewHolder(adapter, imageView, imageView)
