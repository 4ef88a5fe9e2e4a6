/*
 * A RecyclerView view holder that each subclass fills from one item through bind.
 */
package com.navercorp.nng.android.sdk.ui.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ViewHolderBase<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: T)
}
