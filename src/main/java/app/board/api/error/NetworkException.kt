package app.board.api.error

import java.io.IOException

/** The request did not reach the server (offline, refused, timed out). */
class NetworkException(message: String) : IOException(message)
