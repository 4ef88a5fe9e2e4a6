package com.navercorp.nng.android.sdk.ui.recycler

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter over headers, items and footers, in that order.
 */
abstract class RecyclerAdapterBase<T>(val layoutManager: LinearLayoutManager) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var headers: MutableList<T> = mutableListOf()
    var items: MutableList<T> = mutableListOf()
    var footers: MutableList<T> = mutableListOf()

    override fun getItemCount(): Int = headers.size + items.size + footers.size

    /** The row at an adapter position, counted across headers, items and footers. */
    fun getItemInAll(position: Int): T = when {
        position < headers.size -> headers[position]
        position < headers.size + items.size -> items[position - headers.size]
        else -> footers[position - headers.size - items.size]
    }
}
