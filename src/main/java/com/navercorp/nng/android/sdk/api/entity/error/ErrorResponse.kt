package com.navercorp.nng.android.sdk.api.entity.error

/** The error body of a failed lounge call. */
class ErrorResponse(
    val errorCode: Int = 0,
    val errorMessage: String? = null
)
