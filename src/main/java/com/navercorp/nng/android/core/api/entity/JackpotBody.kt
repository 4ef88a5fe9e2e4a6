package com.navercorp.nng.android.core.api.entity

/** The analytics log body that JackpotLogApi and NngAnalyticsApi post. */
class JackpotBody
