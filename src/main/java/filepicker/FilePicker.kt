package filepicker

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.net.Uri
import log.Logger2

/**
 * Lets the user pick one file of a MIME type with the system picker. The result comes back to a
 * headless fragment added to the activity, so the host activity does not need to forward it.
 */
class FilePicker(val context: Context) {
    val logger = Logger2.create("FilePicker")

    fun pick(mimeType: String, onPicked: (Uri?) -> Unit) {
        val activity = context as? Activity ?: return onPicked(null)
        val fragment = ResultFragment().also { it.onPicked = onPicked; it.mimeType = mimeType }
        activity.fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
    }

    @Suppress("DEPRECATION")
    class ResultFragment : Fragment() {
        var onPicked: ((Uri?) -> Unit)? = null
        var mimeType = "*/*"

        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            val intent = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(mimeType)
            startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode != REQUEST_CODE) return
            // A cancelled pick gives null.
            onPicked?.invoke(if (resultCode == Activity.RESULT_OK) data?.data else null)
            onPicked = null
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }
    }

    companion object {
        private const val TAG = "nng_file_picker"
        private const val REQUEST_CODE = 0x4e4e
    }
}
