/*
 * Relays framework fragment events for file uploads. Activity results go to the upload callback,
 * and permission results for registered requests go to FileUploadManager. Each lifecycle step is
 * copied into its own LifecycleRegistry and to every callback in lifecycleCallbacks. On the way
 * up, the registry moves before the callbacks run. On the way down, the callbacks run first, so
 * they still see the earlier state.
 */
package app.ui.stack

import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.ActivityHolder
import app.upload.FileUploadManager
import app.upload.FileUploadManager.UploadCallback
import observer.LifecycleCallbacks
import util.PermissionRequest

internal class FileUploadFragment : Fragment(), LifecycleOwner {

    private var fileUploader: UploadCallback? = null
    /**
     * Callbacks receive this fragment as their owner. The list is cleared in onDestroy, so
     * callbacks must be added again for any later use.
     */
    var lifecycleCallbacks: ArrayList<LifecycleCallbacks> = ArrayList()
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)


    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    fun setFileUploader(callback: UploadCallback) {
        fileUploader = callback
    }


    /**
     * Nothing is forwarded until setFileUploader has been called.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fileUploader?.onResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        for (cb in lifecycleCallbacks) {
            cb.onCreate(this)
        }
    }

    override fun onResume() {
        super.onResume()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        for (cb in lifecycleCallbacks) {
            cb.onResume(this)
        }
    }

    override fun onStart() {
        super.onStart()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        for (cb in lifecycleCallbacks) {
            cb.onStart(this)
        }
    }

    override fun onPause() {
        super.onPause()
        for (cb in lifecycleCallbacks) {
            cb.onPause(this)
        }
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    override fun onStop() {
        super.onStop()
        for (cb in lifecycleCallbacks) {
            cb.onStop(this)
        }
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    override fun onDestroy() {
        super.onDestroy()
        for (cb in lifecycleCallbacks) {
            cb.onDestroy(this)
        }
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        lifecycleCallbacks.clear()
    }

    /**
     * Copies the registered requests into a list. If any request has this code, FileUploadManager
     * handles the result, which requires ActivityHolder.activity to be set. Unmatched codes fall
     * through to the default handling.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val registry: MutableList<PermissionRequest> = ArrayList()
        for (index in 0 until PermissionRequest.PermissionRegistry.requests.size()) {
            registry.add(PermissionRequest.PermissionRegistry.requests.valueAt(index))
        }

        for (request in registry) {
            if (requestCode == request.code()) {
                FileUploadManager.handlePermissionResult(ActivityHolder.activity!!, requestCode, grantResults)
                return
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
