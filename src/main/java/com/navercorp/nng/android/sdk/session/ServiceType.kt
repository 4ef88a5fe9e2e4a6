package com.navercorp.nng.android.sdk.session

/**
 * The services a lounge client is registered for. NNG is the Naver Game lounge.
 */
enum class ServiceType {
    NNG
}
