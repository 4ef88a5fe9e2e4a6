/*
 * Wraps the Naver ID login SDK behind one process-wide instance. initInstance sets up the SDK and
 * a shared NaverLoginHandler, and the companion functions forward to that instance. Results from
 * authenticate or a token refresh go through executeHandler into the handler, which runs the
 * AfterLoginProcessor and then notifies listeners. initInstance's posted block must have finished
 * before any other companion call.
 */
package com.navercorp.navergamesdk.nidadapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.CookieManager

import com.navercorp.nid.NaverIdLoginSDK
import com.navercorp.nid.oauth.NidOAuthLogin
import com.navercorp.nid.oauth.NidOAuthLoginState
import com.navercorp.nid.oauth.OAuthLoginCallback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NaverLoginAdapter {
    val TAG = "NaverLoginAdapter"

    companion object {
        /**
         * Set only inside the block that initInstance posts to the main thread; until that block
         * runs, getInstance throws.
         */
        private var instance: NaverLoginAdapter? = null
        /**
         * Shared by every adapter method; reading it before initInstance's posted block runs
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var naverLoginHandler: NaverLoginHandler

        fun initInstance(context: Context, client: String, secret: String, afterLoginProcessor: AfterLoginProcessor, onLoggedInListener: ((Boolean) -> Unit)?) {
            // Posting to the main looper means setup runs later, not within this call, even when
            // initInstance is already called on the main thread.
            Handler(Looper.getMainLooper()).post {
                val helper = NaverLoginAdapter()
                naverLoginHandler = NaverLoginHandler()
                naverLoginHandler.loginAdapterHandler = afterLoginProcessor
                naverLoginHandler.defaultLoggedInListener = onLoggedInListener

                NaverIdLoginSDK.initialize(context, client, secret, "nng")
                instance = helper
            }
        }

        fun getInstance(): NaverLoginAdapter? {
            if (instance == null) {
                throw IllegalStateException("Not Initialized NaverLogin")
            }
            return instance
        }

        // The lounge calls the login through the class; these reach the initialized instance.
        fun isLogin(context: Context): Boolean = getInstance()!!.isLogin(context)

        fun token(): String = getInstance()!!.token()

        fun logout(context: Context) = getInstance()!!.logout(context)

        fun reexecuteLoginProcess(callback: (Boolean) -> Unit) = getInstance()!!.reexecuteLoginProcess(callback)

        fun runWithLogin(context: Context, listener: ((Boolean) -> Unit)?) = getInstance()!!.runWithLogin(context, listener)

        fun runWithRefreshLogin(context: Context, callback: (Boolean) -> Unit) =
            getInstance()!!.runWithRefreshLogin(context, callback)
    }

    private fun clearCookies(context: Context){
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }

    fun token() : String {
        // A null access token is turned into an empty string, so callers never receive null.
        var naverToken = NaverIdLoginSDK.getAccessToken()
        if (naverToken == null) {
            naverToken = ""
        }

        return naverToken
    }

    fun isLogin(context: Context): Boolean {
        val status = NaverIdLoginSDK.getState()
        // Only the OK state counts as logged in; NEED_LOGIN, NEED_INIT and any other state give
        // false.
        val result = status == NidOAuthLoginState.OK

        return result
    }

    fun isNeedRefreshToken(context: Context) : Boolean {
        // Always returns true, so runWithRefreshLogin always takes the refresh branch.
        return true
    }

    fun login(context: Context, listener: ((Boolean) -> Unit)?) {
        // login state 가 NEED_INIT 이거나 NEED_LOGIN 일 때
        val status = NaverIdLoginSDK.getState()
        if(status == NidOAuthLoginState.NEED_LOGIN || status == NidOAuthLoginState.NEED_INIT) {
            NaverIdLoginSDK.requiredCustomTabsReAuth = true
        }
        else {
            NaverIdLoginSDK.requiredCustomTabsReAuth = false
        }
        // The listener is queued before authenticate starts so that sendResult can reach it once a
        // success arrives.
        naverLoginHandler.addTempListener(listener)

        NaverIdLoginSDK.authenticate(context, object : OAuthLoginCallback {
            // Errors and failures pass false, which the handler ignores, so a queued listener is
            // not called and stays queued until a later success.
            override fun onError(errorCode: Int, message: String) {
                executeHandler(false)
            }

            override fun onFailure(httpStatus: Int, message: String) {
                executeHandler(false)
            }

            override fun onSuccess() {
                executeHandler(true)
            }
        })
    }

    private fun executeHandler(isSuccess: Boolean) {
        try {
            // Exceptions from the handler, the after-login processor or the listeners are caught
            // and only logged at debug level, so they never reach the SDK callback.
            naverLoginHandler.run(isSuccess)
        } catch(e: Exception) {
            Log.d(TAG, e.toString())
        }
    }

    fun logout(context: Context) {
        // Runs in order: SDK logout, cookie wipe, the processor's logout step, then run(false),
        // which the handler ignores.
        NaverIdLoginSDK.logout()
        clearCookies(context)
        naverLoginHandler.executeLogoutProcess()
        naverLoginHandler.run(false)
    }

    fun reexecuteLoginProcess(callback: (Boolean) -> Unit) {
        naverLoginHandler.executeLoginProcess(callback)
    }

    fun requestRefreshToken(context: Context, callback: (Boolean) -> Unit) {
        Log.d("TEST", "requestRefreshToken")
        // refreshToken suspends, so it runs in a Main-dispatcher coroutine; the callback gets true
        // after the handler returns, whatever refreshToken returned.
        CoroutineScope(Dispatchers.Main).launch {
            executeHandler(NidOAuthLogin().refreshToken())
            callback(true)
        }
    }

    fun runWithLogin(context: Context, listener: ((Boolean) -> Unit)?) {
        // When already logged in, the listener gets true at once without running the after-login
        // processor.
        if (isLogin(context)) {
            listener?.invoke(true)
        } else {
            login(context, listener)
        }
    }

    fun runWithRefreshLogin(context: Context, callback: (Boolean) -> Unit) {
        if (isNeedRefreshToken(context)) {
            requestRefreshToken(context, {
                    callback(false)
                }
            )
        } else {
            callback(false)
        }
    }

}
