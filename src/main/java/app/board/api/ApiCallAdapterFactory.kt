package app.board.api

import com.navercorp.nng.android.core.api.entity.WebViewCall
import com.google.gson.reflect.TypeToken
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
internal class ApiCallAdapterFactory : CallAdapter.Factory() {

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
        // Retrofit's own Call adapter hands the answers to its callback executor (the main thread).
        @Suppress("UNCHECKED_CAST")
        val delegate = retrofit.nextCallAdapter(this, TypeToken.getParameterized(Call::class.java, bodyType).type, annotations)
            as CallAdapter<Any, Call<Any>>
        return object : CallAdapter<Any, ApiCall<Any>> {
            override fun responseType(): Type = bodyType
            override fun adapt(call: Call<Any>): ApiCall<Any> = ApiCall(delegate.adapt(call), false, false, ApiOptions())
        }
    }
}
