/*
 * Asks only for the permissions the activity still lacks. When none are missing, request answers
 * onGranted at once. Otherwise it adds a RequestFragment that asks in onCreate. On the result, the
 * fragment reports either granted or the denied list, then drops its callback and removes itself.
 */
package com.navercorp.nng.android.sdk.permission

import android.app.Activity
import android.app.Fragment
import android.content.pm.PackageManager

/**
 * Asks for runtime permissions and answers through [Callback]. The answer comes back to a headless
 * fragment, so the host activity does not need to forward it.
 */
object PermissionManager {

    interface Callback {
        fun onGranted()
        fun onDenied(denied: List<String>)
    }

    fun request(activity: Activity, permissions: Array<String>, callback: Callback) {
        // Granted permissions are filtered out, so only the missing ones reach the fragment and
        // its system request.
        val missing = permissions.filter { activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) {
            callback.onGranted()
            return
        }
        val fragment = RequestFragment().also { it.callback = callback; it.permissions = missing.toTypedArray() }
        activity.fragmentManager.beginTransaction().add(fragment, "nng_permission").commitAllowingStateLoss()
    }

    @Suppress("DEPRECATION")
    class RequestFragment : Fragment() {
        var callback: Callback? = null
        var permissions: Array<String> = emptyArray()

        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            requestPermissions(permissions, REQUEST_CODE)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            // A permission with no matching entry in grantResults counts as denied.
            val denied = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
            if (denied.isEmpty()) callback?.onGranted() else callback?.onDenied(denied)
            // Cleared so the callback fires at most once and is not held after the answer.
            callback = null
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }
    }

    private const val REQUEST_CODE = 0x4e4f
}
