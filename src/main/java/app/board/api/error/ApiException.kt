package app.board.api.error

/**
 * A failed lounge call: the HTTP status, the server's error code (0 when none) and a message for
 * the user.
 */
open class ApiException(
    val statusCode: Int,
    val errorCode: Int,
    message: String?
) : Exception(message)
