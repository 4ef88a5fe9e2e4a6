package locale

import android.content.Context
import android.telephony.TelephonyManager

/**
 * The user's country: the SIM's, else the network's, else the locale's, read when asked from the
 * context given at init (null before init).
 */
object CountryCodeProvider {
    @Volatile
    private var context: Context? = null

    fun init(context: Context) {
        this.context = context
    }

    fun countryCode(context: Context): String? {
        val initContext = this.context ?: return null
        val telephony = initContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return listOf(telephony?.simCountryIso, telephony?.networkCountryIso, initContext.resources.configuration.locales[0].country)
            .firstOrNull { !it.isNullOrEmpty() }?.uppercase()
    }
}
