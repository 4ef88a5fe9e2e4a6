package com.navercorp.nng.android.sdk

/**
 * What the lounge tells the game: a banner asked for a menu of the game, and the lounge popup
 * opened or closed.
 */
interface NNGCallbackListener {
    fun onCallInGameMenuCode(menuCode: String)
    fun onSdkDidLoaded()
    fun onSdkDidUnloaded()
}
