/*
 * Builds one page for a stack transaction. The factory creates the page in the activity's
 * container, and a non-null value is buffered on it until it attaches. Web pages report page loads
 * to the activity, and adding the page is deferred to an AddPageAction tagged with the page's tag
 * name.
 */
package app.ui.stack

import android.widget.FrameLayout
import com.navercorp.nng.android.sdk.ui.WebViewFragment

internal class StackCommitAction(
    private val factory: (FrameLayout) -> BaseStackView,
    private val activity: PopupActivity,
    private val value: Any?
) : (StackController.StackTransaction) -> Unit {
    override fun invoke(transaction: StackController.StackTransaction) {
        val parent: FrameLayout = activity.containerView
        val page = factory(parent)
        value?.apply {
            page.deliverValue(this)
        }
        if (page is WebViewFragment) {
            page.setPageFinishedListener(activity)
        }
        page.bindViewPagerCallback(activity.indicator)
        transaction.pendingActions.add(AddPageAction(page, activity.containerView, transaction))
        transaction.withTag(page.getTagName())
    }
}
