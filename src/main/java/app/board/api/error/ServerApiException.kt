package app.board.api.error

/** A failure the server explained in its error body. */
class ServerApiException(statusCode: Int, errorCode: Int, message: String?) :
    ApiException(statusCode, errorCode, message)
