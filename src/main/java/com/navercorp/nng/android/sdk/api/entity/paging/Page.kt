package com.navercorp.nng.android.sdk.api.entity.paging

/**
 * A page of a list: where it starts, its size, and whether it is the last one.
 */
class Page(
    val offset: Int = 0,
    val limit: Int = 20,
    val isLast: Boolean = false
) {
    /** The query parameters that request this page. */
    fun toQuery(): Map<String, String> = mapOf("offset" to offset.toString(), "limit" to limit.toString())

    companion object {
        fun first(): Page = Page()
    }
}
