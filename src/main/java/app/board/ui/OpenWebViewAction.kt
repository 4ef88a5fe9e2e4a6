/*
 * Gets the board's web-view call info from the view model for feedId, then opens its url through
 * ActivityHolder, passing newWindow along unchanged.
 */
package app.board.ui

import android.app.Activity
import viewmodel.ApiServiceViewModel

/**
 * 게시판의 WebView 호출 정보를 조회해 해당 URL을 연다.
 */
internal class OpenWebViewAction(
    private val viewModel: ApiServiceViewModel,
    private val activity: Activity,
    private val feedId: Long,
    private val newWindow: Boolean
) : () -> Unit {

    override fun invoke() {
        val call = viewModel.getBoardWebViewCall(activity, feedId)
        ActivityHolder.openWebView(activity, call.url, newWindow)
    }
}
