/*
 * Creates a new BannerFragment for the activity on each call and ignores parent.
 */
package app.ui.stack

import android.widget.FrameLayout
import a.b.a.a.b.feed.BannerFragment

internal class StackViewFactory(private val activity: PopupActivity) : (FrameLayout) -> BaseStackView {
    override fun invoke(parent: FrameLayout) = BannerFragment(activity)
}
