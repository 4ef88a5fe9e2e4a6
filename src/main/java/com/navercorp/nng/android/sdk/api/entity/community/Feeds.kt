package com.navercorp.nng.android.sdk.api.entity.community

import com.navercorp.nng.android.sdk.api.entity.paging.Page

/** One page of a board's feeds. */
class Feeds(val feeds: FeedPage? = null)

/** The feeds of the page, and the paging to request next. */
class FeedPage(
    val contents: List<SimpleFeed>? = null,
    val paging: Page? = null
)

/** A feed as listed on a board. */
class SimpleFeed(
    val feedId: Long = 0,
    val title: String? = null,
    val contents: String? = null,
    val writerName: String? = null
)

/** The real id of a feed posted under a temporary id. */
class FeedId(val feedId: Long = 0)

/** The feed the server created for a post. */
class FeedWriteResponse(val feedId: Long = 0) : java.io.Serializable

class GameIdParam(val gameId: String)

class SimpleLounge(
    val loungeId: String? = null,
    val name: String? = null
)

/**
 * The user as a member of the lounge: joinStatus is "JOIN" once joined; a restricted user may not
 * write until restrictStatus.endDate.
 */
class SimpleUser(
    val joinStatus: String? = null,
    val isRestricted: Boolean = false,
    val restrictStatus: RestrictStatus? = null
) {
    class RestrictStatus(val endDate: String? = null)
}

/** Who may read a feed's board: ALL lets anyone in, others need a login (and maybe membership). */
class BoardAuthority(val authorityType: BoardAuthorityType? = null)

enum class BoardAuthorityType { ALL, MEMBER, JOIN }
