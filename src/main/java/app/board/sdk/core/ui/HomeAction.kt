package app.board.sdk.core.ui

import android.app.Activity
import app.board.ui.ActivityHolder
import app.board.ui.SimplePopupFactory

/**
 * Opens the lounge home (the banner page) in the popup; [replace] puts it in place of the top page.
 */
internal class HomeAction(private val replace: Boolean, private val activity: Activity) : () -> Unit {
    override fun invoke() {
        ActivityHolder.PopupHost.show(activity, null, replace, SimplePopupFactory(activity))
    }
}
