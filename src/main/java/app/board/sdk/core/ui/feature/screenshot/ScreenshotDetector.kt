/*
 * Watches the external images collection through a content observer. On each change under that
 * URI, it asks in a dialog whether to post the image, and yes opens the writer with it through
 * ActivityHolder.writeFeedWith. The observer, its owning activity and the open dialog live in the
 * companion, so instances share one registration. start returns for the same activity and
 * re-registers for a new one.
 */
package app.board.sdk.core.ui.feature.screenshot

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import app.board.ui.ActivityHolder
import log.Logger2

/**
 * Watches for new screenshots while the game is in front and offers to post the latest one to the
 * lounge. Off unless [enabled].
 */
internal class ScreenshotDetector(val activity: Activity) {

    fun start() {
        if (!enabled) return
        if (observer != null) {
            if (owner === activity) return
            observer?.let { activity.contentResolver.unregisterContentObserver(it) }
            observer = null
            owner = null
        }
        logger.log("screenshot detector start")
        val created = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                if (uri != null && uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                    offer(uri)
                }
            }
        }
        try {
            // notifyForDescendants is true, so changes to single image rows are reported too;
            // observer and owner are stored only after success, so a failed registration is tried
            // again on the next start.
            activity.contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, created)
            observer = created
            owner = activity
        } catch (e: SecurityException) {
            logger.log("screenshot detector unavailable: $e")
        }
    }

    private fun offer(uri: Uri) {
        if (activity.isFinishing) return
        // Only one offer is open at a time: a newer image replaces the previous question.
        dialog?.dismiss()
        dialog = AlertDialog.Builder(activity)
            .setMessage("스크린샷을 라운지에 올리시겠습니까?")
            .setPositiveButton("확인") { _, _ -> ActivityHolder.writeFeedWith(activity, 0, "", "", uri) }
            .setNegativeButton("취소", null)
            .setOnDismissListener { dialog = null }
            .show()
    }

    companion object {
        @JvmStatic
        var enabled = false
        val logger = Logger2.create("ScreenshotDetector")
        var observer: ContentObserver? = null
        private var owner: Activity? = null
        var dialog: Dialog? = null
    }
}
