package com.navercorp.nng.android.sdk.ui.attach.file

import android.net.Uri
import com.navercorp.nng.android.sdk.permission.PermissionManager
import filepicker.FilePicker
import toast.ToastHelper

/**
 * Opens the picker once the permission is granted; a denial picks nothing.
 */
class OpenFileChooserCallback(
    private val picker: FilePicker,
    private val onPicked: (Uri?) -> Unit,
    private val mimeType: String
) : PermissionManager.Callback {
    override fun onGranted() = picker.pick(mimeType, onPicked)

    override fun onDenied(denied: List<String>) {
        ToastHelper.show("사진 접근 권한이 필요합니다.")
        onPicked(null)
    }
}
