package dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import com.navercorp.nng.android.sdk.ui.dialog.SelectListDialog
import com.navercorp.nng.android.sdk.ui.dialog.SelectListDialog.BoardMenuItem

/**
 * The lounge's alert, confirm and board-selection dialogs. Nothing is shown without an activity or
 * on a finishing one.
 */
object DialogHelper {

    private fun usable(activity: Activity?): Boolean = activity != null && !activity.isFinishing

    /**
     * An alert with one OK button. A non-empty detail (such as a restriction end date) is shown under
     * the message.
     */
    fun showAlert(activity: Activity?, message: String?, detail: String? = null, listener: DialogInterface.OnClickListener? = null) {
        if (!usable(activity)) return
        val text = if (detail.isNullOrEmpty()) message else "$message\n$detail"
        AlertDialog.Builder(activity).setMessage(text).setPositiveButton("확인", listener).show()
    }

    /** OK runs [listener]; cancel runs [onCancel] when given, else only closes. */
    fun showConfirm(activity: Activity?, message: String, onCancel: (() -> Unit)? = null, listener: DialogInterface.OnClickListener) {
        if (!usable(activity)) return
        AlertDialog.Builder(activity).setMessage(message)
            .setPositiveButton("확인", listener)
            .setNegativeButton("취소", onCancel?.let { DialogInterface.OnClickListener { _, _ -> it() } })
            .show()
    }

    /**
     * A list of boards; [onClick] gets the clicked row (a TextView), [onDismiss] runs when it closes.
     */
    fun showSelectDialog(
        activity: Activity?,
        title: String,
        items: List<BoardMenuItem>,
        selected: String,
        onClick: (View) -> Unit,
        onDismiss: (DialogInterface) -> Unit
    ) {
        if (!usable(activity)) return
        SelectListDialog(activity!!, title, items, selected, onClick).apply {
            setOnDismissListener { onDismiss(it) }
            show()
        }
    }
}
