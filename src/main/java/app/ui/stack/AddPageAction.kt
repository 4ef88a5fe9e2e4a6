/*
 * Adds the page full-size to the container, shows it and stores it on the transaction; nothing
 * happens if either is null.
 */
package app.ui.stack

import android.view.View
import android.view.ViewGroup

class AddPageAction(
    private val page: BaseStackView?,
    private val container: ViewGroup?,
    private val transaction: StackController.StackTransaction
) : () -> Unit {
    override fun invoke() {
        page?.let { newPage ->
            container?.let {
                it.addView(newPage, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                newPage.parentView = container
                newPage.visibility = View.VISIBLE
                // A withTag action run after this reads this page into its record.
                transaction.page = newPage
            }
        }
    }
}
