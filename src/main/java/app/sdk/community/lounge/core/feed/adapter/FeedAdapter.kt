/*
 * Shows SimpleFeed rows in a RecyclerView, each built in code as a vertical LinearLayout holding a
 * title TextView and a writer TextView. The owner fills items and sets loadMoreListener. Binding
 * the last position calls that listener so more feeds can be added. A row click creates an
 * ApiServiceViewModel and runs AuthorityFetchAction, passing it an OpenWebViewAction for the same
 * feed.
 */
package app.sdk.community.lounge.core.feed.adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.board.ui.ActivityHolder
import app.board.ui.AuthorityFetchAction
import app.board.ui.OpenWebViewAction
import com.navercorp.nng.android.sdk.api.entity.community.SimpleFeed
import viewmodel.ApiServiceViewModel

/**
 * The feeds of a board, one row each (title and writer). Binding the last row asks for more; a
 * click opens the feed after its board's authority check.
 */
class FeedAdapter : RecyclerView.Adapter<FeedAdapter.FeedViewHolder>() {
    /**
     * getItemCount and onBindViewHolder read this list directly, so the owner changes it and then
     * notifies the adapter.
     */
    val items = ArrayList<SimpleFeed>()
    var loadMoreListener: LoadMoreListener? = null

    interface LoadMoreListener {
        fun onLoadMore()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        // 12 dp in pixels. For example, density 2.0 gives 24 px of padding on each side.
        val pad = (parent.resources.displayMetrics.density * 12).toInt()
        val row = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }
        return FeedViewHolder(row, TextView(parent.context).also { row.addView(it) }, TextView(parent.context).also { row.addView(it) })
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: FeedViewHolder, position: Int) {
        val feed = items[position]
        holder.title.text = feed.title
        holder.writer.text = feed.writerName
        holder.itemView.setOnClickListener {
            // With no current activity the click does nothing.
            val activity = ActivityHolder.activity ?: return@setOnClickListener
            val viewModel = ApiServiceViewModel()
            AuthorityFetchAction(viewModel, feed.feedId, activity,
                OpenWebViewAction(viewModel, activity, feed.feedId, false)).invoke()
        }
        // This runs on every bind of the last row, rebinds after scrolling back included, so the
        // listener can be called more than once for the same end of the list. An empty list binds
        // no row and never asks.
        if (position == items.size - 1) {
            loadMoreListener?.onLoadMore()
        }
    }

    class FeedViewHolder(row: LinearLayout, val title: TextView, val writer: TextView) : RecyclerView.ViewHolder(row)
}
