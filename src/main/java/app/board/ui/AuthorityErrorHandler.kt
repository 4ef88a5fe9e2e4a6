package app.board.ui

import errors.ApiErrorCallback
import toast.ToastHelper

/**
 * The board authority could not be read: the feed is not opened and the user is told why.
 */
internal class AuthorityErrorHandler : ApiErrorCallback() {
    override fun onError(statusCode: Int, errorCode: Int, errorMsg: String) {
        super.onError(statusCode, errorCode, errorMsg)
        ToastHelper.show(errorMsg.ifEmpty { "게시글을 열 수 없습니다." })
    }
}
