package navigation

import app.board.api.ApiCallAdapterFactory
import app.env.Environment
import com.navercorp.navergamesdk.nidadapter.NaverLoginAdapter
import com.navercorp.nng.android.sdk.session.LoungeSession
import definition.ApiDefinition
import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap

/**
 * Builds the Retrofit service of an API definition, one per definition. The base URL is
 * [Environment.serverOverride] when set, otherwise the definition's protocol and phase host.
 */
object NavigationManager {
    private val services = ConcurrentHashMap<ApiDefinition<*>, Any>()
    private val mainHandler = Handler(Looper.getMainLooper())

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder().build()
    }

    fun baseUrl(definition: ApiDefinition<*>): String =
        Environment.serverOverride
            ?: "${definition.getProtocol().scheme}://${definition.getServiceType().host()}"

    @Suppress("UNCHECKED_CAST")
    fun <S> create(definition: ApiDefinition<S>): S =
        services.getOrPut(definition) { build(definition) as Any } as S

    /** Drops the built services, so a changed phase or server setting takes effect. */
    fun reset() = services.clear()

    private fun <S> build(definition: ApiDefinition<S>): S {
        val baseUrl = baseUrl(definition)
        // Lounge hosts get the Naver login token of the signed-in user; other hosts get nothing.
        val httpClient = if (definition.getServiceType().domain().sendsLogin) {
            client.newBuilder().addInterceptor { chain ->
                val request = chain.request()
                val token = if (NaverLoginAdapter.isLogin(LoungeSession.context)) NaverLoginAdapter.token() else ""
                chain.proceed(
                    if (token.isEmpty()) request
                    else request.newBuilder().header("Authorization", "Bearer $token").build()
                )
            }.build()
        } else client
        return Retrofit.Builder()
            .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
            .client(httpClient)
            // Answers update the lounge's views, so they come back on the main thread (Retrofit does
            // so by itself only when it recognises the VM as Android's).
            .callbackExecutor { mainHandler.post(it) }
            .addCallAdapterFactory(ApiCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(definition.getServiceClass())
    }
}
