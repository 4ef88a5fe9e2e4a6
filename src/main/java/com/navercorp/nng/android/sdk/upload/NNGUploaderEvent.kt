package com.navercorp.nng.android.sdk.upload

/**
 * The posting service's broadcast ("navergame.sdk.posting.event"): its kind in "broadType", the
 * posting in "postingData", a failure's text in "errorMessage".
 */
object NNGUploaderEvent {
    const val ACTION = "navergame.sdk.posting.event"

    /** START: posting began; CANCEL: cancelled; SUCCESS: the post exists; ERROR: it failed. */
    enum class BROAD_TYPE { START, CANCEL, SUCCESS, ERROR }
}
