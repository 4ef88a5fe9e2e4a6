package com.navercorp.nng.android.sdk.api.entity.banner

/**
 * One banner: its image and where a click lands (a feed, a board, or a menu of the game).
 */
data class BannerItem(
    val landingType: LandingType = LandingType.FEED,
    val imageUrl: String? = null,
    val feedId: Long = 0,
    val boardId: Int? = null,
    val aosScheme: String? = null
) {
    enum class LandingType { FEED, BOARD, IN_GAME_MENU }
}
