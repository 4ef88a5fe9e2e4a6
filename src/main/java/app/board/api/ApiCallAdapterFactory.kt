package app.board.api

import com.navercorp.nng.android.core.api.entity.WebViewCall
import config.ApiOptions
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Lets the lounge services return [ApiCall] (the call is wrapped, not run) and [WebViewCall] (only
 * the URL of the request is kept, for a web view to load).
 */
internal class ApiCallAdapterFactory(private val baseUrl: String) : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        val raw = getRawType(returnType)
        if (raw == WebViewCall::class.java) {
            return object : CallAdapter<Any, WebViewCall> {
                override fun responseType(): Type = Void::class.java
                override fun adapt(call: Call<Any>): WebViewCall = WebViewCall(call.request().url().toString())
            }
        }
        if (raw != ApiCall::class.java) {
            return null
        }
        val bodyType = getParameterUpperBound(0, returnType as ParameterizedType)
        return object : CallAdapter<Any, ApiCall<Any>> {
            override fun responseType(): Type = bodyType
            override fun adapt(call: Call<Any>): ApiCall<Any> = ApiCall(call, false, false, ApiOptions(baseUrl))
        }
    }
}
