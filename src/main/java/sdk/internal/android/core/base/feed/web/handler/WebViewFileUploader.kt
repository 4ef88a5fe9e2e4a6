package sdk.internal.android.core.base.feed.web.handler

import android.app.Activity
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import filepicker.FilePicker

/**
 * Answers a page's file input with a file the user picks (the first accepted type, else any file).
 * Without an activity, or when the pick is cancelled, the page gets null.
 */
class WebViewFileUploader(private val activity: Activity?) {

    interface UploaderListener {
        fun getParentActivity(): Activity
    }

    fun upload(filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?) {
        val current = activity ?: return filePathCallback?.onReceiveValue(null) ?: Unit
        val mimeType = fileChooserParams?.acceptTypes?.firstOrNull { it.isNotEmpty() } ?: "*/*"
        FilePicker(current).pick(mimeType) { uri -> filePathCallback?.onReceiveValue(uri?.let { arrayOf(it) }) }
    }
}
