package com.navercorp.nng.android.core.api.entity

/** A lounge web page, by URL, for a web view to load. */
class WebViewCall(val url: String)
