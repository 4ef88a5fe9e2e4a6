/*
 * Constants passed to LogManager.sendLog. The tracker logs each one by its name, so renaming a
 * constant changes the logged text.
 */
package com.navercorp.nng.android.sdk.analytics

enum class LogClickType { HOME_BANNER }

enum class LogScreenType { HOME_BANNER, ARTICLE_LIST, WRITE }

enum class ArticleEvent {
    ARTICLE_LIST_WRITE,
    ARTICLE_LIST_SELECT_BOARD,
    BOARD_LIST_SELECT,
    WRITE_IMAGE,
    WRITE_POST,
    WRITE_SELECT_BOARD
}

enum class TrackingEvent { INIT_TRACKING }
