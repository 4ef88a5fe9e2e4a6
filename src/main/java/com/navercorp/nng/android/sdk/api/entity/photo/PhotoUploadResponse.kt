package com.navercorp.nng.android.sdk.api.entity.photo

/** An uploaded photo and the URL a post refers to it by. */
class PhotoUploadResponse(val url: String? = null)
