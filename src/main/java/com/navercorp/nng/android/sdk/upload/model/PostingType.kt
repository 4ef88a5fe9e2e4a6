package com.navercorp.nng.android.sdk.upload.model

/** TEXT posts only the text; PHOTO_UPLOAD uploads the attached photo first, if there is one. */
enum class PostingType { TEXT, PHOTO_UPLOAD }
