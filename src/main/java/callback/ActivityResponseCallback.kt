package callback

import android.app.Activity

/**
 * A callback tied to a screen: the body is dropped once the activity is finishing. With no activity
 * it is always delivered.
 */
abstract class ActivityResponseCallback<T>(private val activity: Activity?) : ApiCallback<T>() {
    override fun isActive(): Boolean = activity == null || !activity.isFinishing
}
