package com.navercorp.nng.android.sdk.ui.attach.file

import android.Manifest
import android.os.Build

object FileChooserParams {
    /** Reading picked images needs the media permission (storage before Android 13). */
    @JvmField
    val PERMISSIONS: Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf("android.permission.READ_MEDIA_IMAGES")
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
}
