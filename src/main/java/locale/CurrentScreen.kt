package locale

import android.content.Context

/** The screen size and density the lounge lays its popup out for. */
class CurrentScreen(context: Context) {
    val widthPixels: Int = context.resources.displayMetrics.widthPixels
    val heightPixels: Int = context.resources.displayMetrics.heightPixels
    val density: Float = context.resources.displayMetrics.density

    companion object {
        @JvmStatic
        var instance: CurrentScreen? = null
    }
}
