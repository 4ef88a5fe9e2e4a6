package app.board.ui

import android.app.Activity
import kotlin.jvm.internal.Ref
import viewmodel.ApiServiceViewModel

/**
 * 게시판의 WebView 호출 정보를 조회해 해당 URL을 연다.
 */
internal class OpenWebViewAction(
    private val callRef: Ref.ObjectRef<ApiServiceViewModel>,
    private val activity: Activity,
    private val boardId: Long,
    private val newWindow: Boolean
) : () -> Unit {

    override fun invoke() {
        // The ref is read at call time, so the current view model supplies the WebView call.
        val call = callRef.element.getBoardWebViewCall(activity, boardId)
        ActivityHolder.openWebView(activity, call.url, newWindow)
    }
}
