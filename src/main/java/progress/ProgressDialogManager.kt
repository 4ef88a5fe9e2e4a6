/*
 * Keeps a single progress dialog in a shared field. Calling show replaces any dialog already up,
 * and dismiss closes it and forgets it.
 */
package progress

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * One progress dialog at a time, with a cancel button that runs the caller's cancel action.
 */
object ProgressDialogManager {
    private var dialog: Dialog? = null

    fun show(activity: Activity, cancelable: Boolean, onCancel: (View) -> Unit) {
        // Closing the previous dialog first keeps only one dialog on screen.
        dismiss()
        dialog = Dialog(activity).apply {
            // Decides whether the back key can close the dialog.
            setCancelable(cancelable)
            setContentView(LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                addView(ProgressBar(activity))
                addView(TextView(activity).apply {
                    text = "취소"
                    // The cancel text only runs the caller's action and does not close the dialog
                    // itself, so the caller must call dismiss.
                    setOnClickListener { v -> onCancel(v) }
                })
            })
            show()
        }
    }

    fun isShowing(): Boolean = dialog?.isShowing == true

    fun dismiss() {
        dialog?.let { if (it.isShowing) it.dismiss() }
        // The field is cleared even when the dialog was already closed, so isShowing then returns
        // false.
        dialog = null
    }
}
