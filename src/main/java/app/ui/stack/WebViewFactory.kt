/*
 * Creates a new WebViewFragment for the activity on each call; the parent argument is unused.
 */
package app.ui.stack

import android.widget.FrameLayout
import com.navercorp.nng.android.sdk.ui.WebViewFragment

internal class WebViewFactory(private val activity: PopupActivity) : (FrameLayout) -> BaseStackView {
    override fun invoke(parent: FrameLayout) = WebViewFragment(activity)
}
