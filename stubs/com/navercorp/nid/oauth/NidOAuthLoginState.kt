package com.navercorp.nid.oauth

/** Stand-in for the Naver ID login SDK (not rebuilt): the login states. */
enum class NidOAuthLoginState { NEED_INIT, NEED_LOGIN, OK }
