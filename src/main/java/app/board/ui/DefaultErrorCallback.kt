package app.board.ui

import handler.ErrorHandler

/**
 * 기본 에러 콜백
 */
internal class DefaultErrorCallback : ErrorHandler()
