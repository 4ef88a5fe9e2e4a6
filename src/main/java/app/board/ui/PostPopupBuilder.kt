/*
 * Creates a fresh FeedWriteFragment for the activity on each call and presets its title, body and
 * image URI from the constructor values. The dialog argument is not used.
 */
package app.board.ui

import android.app.Activity
import android.app.Dialog
import android.net.Uri
import app.feed.write.FeedWriteFragment

/**
 * 게시글 작성 팝업 빌더
 */
internal class PostPopupBuilder(
    private val activity: Activity,
    private val title: String,
    private val body: String,
    private val imageUri: Uri,
) : (Dialog) -> FeedWriteFragment {

    override fun invoke(dialog: Dialog): FeedWriteFragment {
        val fragment = FeedWriteFragment(activity)
        fragment.title = title
        fragment.body = body
        fragment.imageUri = imageUri
        return fragment
    }
}
