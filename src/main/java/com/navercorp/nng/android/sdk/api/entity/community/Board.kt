package com.navercorp.nng.android.sdk.api.entity.community

/**
 * An entry of the board list: a board (boardInfo) or a group header (type BOARD_GROUP with a title).
 */
class Board(
    val boardInfo: BoardInfo? = null,
    val title: String? = null,
    val type: String? = null
)

/**
 * readJoinRequired / writeJoinRequired: the board needs lounge membership to read / to write.
 */
open class BoardInfo(
    val boardId: Int = 0,
    val title: String? = null,
    val readJoinRequired: Boolean? = null,
    val writeJoinRequired: Boolean = false
)

/**
 * The boards of a lounge, and those the user may write in.
 */
class Boards(
    val boards: List<Board>? = null,
    val writableBoards: List<Board>? = null
)

/** The "all boards" entry, which is no board of the server. */
object AllBoards {
    const val ID = 0
    const val TITLE = "전체 게시판"

    fun info(): BoardInfo = BoardInfo(ID, TITLE)
}
