/*
 * Wraps a Retrofit Call so its outcome reaches an ApiCallback through a Dispatcher, adding a
 * connectivity check, debug logging and error mapping. Both enqueue variants check connectivity
 * first. If the call has not run yet, they report start and enqueue it. Transport failures go to
 * notifyFailure and HTTP responses go to handleResponse. Once enqueued, each outcome ends with
 * notifyComplete, which is true only for a 2xx status.
 */
package app.board.api

import android.content.Context
import app.board.api.error.ApiException
import app.board.api.error.NetworkException
import app.board.api.error.ServerApiException
import com.navercorp.nng.android.sdk.session.LoungeSession
import callback.ApiCallback
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.api.entity.error.ErrorResponse
import config.ApiOptions
import handler.ErrorHandler
import java.io.IOException
import java.util.concurrent.Executors
import com.wellevia.global.base.utils.JsonUtils
import log.Logger2
import network.NetworkMonitor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Wrapper class for API calls.
 * This class is used to wrap API calls and provide additional functionality,
 * such as logging and error handling, around the Call object from Retrofit.
 */
internal class ApiCall<T>(
    private val originalCall: Call<T>,
    private val retryOnFailure: Boolean,
    private val cacheResponse: Boolean,
    private val apiOptions: ApiOptions
) {
    companion object {
        private val logger = Logger2.create("ApiCall")

        private val threadPool =
            Executors.newScheduledThreadPool(3)

        /**
         * Shared by both enqueue variants. An IOException such as a timeout becomes a
         * NetworkException, and anything else becomes an ApiException with status and error code
         * 0, each carrying describeException's text. The error is reported before completion,
         * which is always false here.
         */
        private fun notifyFailure(
            apiCall: ApiCall<*>,
            t: Throwable,
            callback: ApiCallback.Dispatcher<*>
        ) {
            callback.notifyError(
                when (t) {
                    is IOException -> NetworkException(apiCall.describeException(t))
                    else -> ApiException(0, 0, apiCall.describeException(t))
                }
            )
            callback.notifyComplete(false)
        }
    }

    fun enqueue(
        context: Context,
        callback: ApiCallback<T>,
        errorHandler: (Throwable) -> Unit
    ) {
        val dispatcher = ApiCallback.Dispatcher(callback, errorHandler)
        // When offline, the exception goes straight to `errorHandler`, completion is reported as
        // failed, and `notifyStart` is never called.
        if (NetworkMonitor.isConnected(context).not()) {
            dispatcher.notifyComplete(false)
            errorHandler(NetworkException("Network not disconnected"))
            return
        }
        // Retrofit lets a Call run only once. An already executed call is skipped silently, with
        // no start, error or completion reported.
        if (originalCall.isExecuted.not()) {
            dispatcher.notifyStart()
            originalCall.enqueue(object : Callback<T> {
                override fun onFailure(
                    call: Call<T>,
                    t: Throwable
                ) {
                    notifyFailure(this@ApiCall, t, dispatcher)
                }

                override fun onResponse(
                    call: Call<T>,
                    response: Response<T>
                ) {
                    handleResponse(response, dispatcher)
                }
            })
        }
    }

    fun enqueueWithErrorHandler(
        callback: ApiCallback<T>,
        errorHandler: ErrorHandler
    ) {
        // Follows the same flow as enqueue, but errors go to errorHandler.processException and
        // connectivity is checked without a Context. When offline, completion is reported as false
        // and the NetworkException goes to processException.
        val dispatcher = ApiCallback.Dispatcher(callback, errorHandler::processException)
        if (NetworkMonitor.isConnected().not()) {
            dispatcher.notifyComplete(false)
            errorHandler.processException(NetworkException("Network not disconnected"))
            return
        }
        if (originalCall.isExecuted.not()) {
            dispatcher.notifyStart()
            originalCall.enqueue(object : Callback<T> {
                override fun onFailure(
                    call: Call<T>,
                    t: Throwable
                ) {
                    notifyFailure(this@ApiCall, t, dispatcher)
                }

                override fun onResponse(
                    call: Call<T>,
                    response: Response<T>
                ) {
                    handleResponse(response, dispatcher)
                }
            })
        }
    }

    private fun handleResponse(
        response: Response<T>,
        callback: ApiCallback.Dispatcher<T>
    ) {
        logger.debug("onResponse :: url (%s)", response.raw().request().url())
        logger.debug("onResponse :: code (%s)", response.code())
        logger.debug("onResponse :: body (%s)", response.body())
        var isSuccess: Boolean
        when (val code = response.code()) {
            in 200..299 -> {
                // A 2xx with no body, such as 204, still counts as success but skips
                // notifySuccess.
                response.body()?.let { callback.notifySuccess(it) }
                isSuccess = true
            }
            // Status 2001 reports completion as failed without any error notification.
            2001 -> {
                isSuccess = false
            }
            else -> {
                isSuccess = false
                val error = response.errorBody()
                // The default error message comes from the SDK resources through
                // LoungeSession.context and is kept unless a parsed body replaces it.
                var apiError: ApiException =
                    ApiException(code, 0, LoungeSession.context.resources.getString(R.string.api_error_default_message))
                try {
                    // Only statuses 400 to 500 inclusive have their error body read, so a 503, for
                    // example, keeps the default message.
                    if (code in 400..500 && error != null) {
                        error.string()?.let { errorBody ->
                            if (errorBody.isNotEmpty()) {
                                // A body that parses with a non-empty errorMessage turns, say, a
                                // 403 into ServerApiException(403, errorCode, errorMessage).
                                // Otherwise the default stays.
                                JsonUtils.fromJson(errorBody, ErrorResponse::class.java)?.run {
                                    if (this.errorMessage.isNullOrEmpty().not()) {
                                        apiError =
                                            ServerApiException(
                                                code,
                                                this.errorCode,
                                                this.errorMessage
                                            )
                                    }
                                }
                            }
                        }
                    }

                } catch (e: Exception) {
                } finally {
                    // Runs even if reading or parsing throws, so exactly one error is reported,
                    // using whatever apiError held at that point.
                    callback.notifyError(apiError)
                }
            }
        }
        callback.notifyComplete(isSuccess)
    }

    /**
     * Retrofit2 오류 상황의 문구를 반환하기 위한 영역
     */
    fun describeException(t: Throwable?): String {
        // Starts from the throwable's message, or from a fixed default when there is none.
        var message = t?.message ?: "default Api exception message"
        try {
            // Reflectively reads the private rawCall field of the call's class, then
            // originalRequest from that object. If any step throws, the earlier message is
            // returned.
            val rawCallField = originalCall.javaClass.getDeclaredField("rawCall")
            rawCallField.setAccessible(true)
            val okHttpCall = rawCallField.get(originalCall)
            val originalRequestField = okHttpCall.javaClass.getDeclaredField("originalRequest")
            originalRequestField.setAccessible(true)

            // On success, the request's string form replaces the throwable's message rather than
            // being appended to it.
            message = "Api exception message={${originalRequestField.get(okHttpCall)}}"
        } catch (e: Exception) {
        }
        return message
    }
}
