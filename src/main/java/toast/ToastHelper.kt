package toast

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.navercorp.nng.android.sdk.session.LoungeSession

object ToastHelper {
    /** Shown on the main thread with the application context. */
    fun show(message: String?) {
        if (message.isNullOrEmpty()) return
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(LoungeSession.context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
