package locale

import android.content.Context
import android.telephony.TelephonyManager

/**
 * The user's country: the SIM's, else the network's, else the locale's. Read once at init.
 */
object CountryCodeProvider {
    @Volatile
    private var code: String? = null

    fun init(context: Context) {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        code = listOf(telephony?.simCountryIso, telephony?.networkCountryIso, context.resources.configuration.locales[0].country)
            .firstOrNull { !it.isNullOrEmpty() }?.uppercase()
    }

    fun countryCode(context: Context): String? = code
}
