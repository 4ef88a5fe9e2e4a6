package com.navercorp.nng.android.core.api.entity

/** The jackpot log host's answer to a posted JackpotBody. */
class JackpotResponse
