package app.board.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.board.sdk.core.ui.DefaultFailureCallback
import app.board.sdk.core.ui.SuccessCallback
import app.ui.stack.BaseStackView
import app.ui.stack.PopupDialog
import callback.ActivityResponseCallback
import com.navercorp.navergamesdk.nidadapter.NaverLoginAdapter
import com.navercorp.nng.android.sdk.NNGCallbackListener
import com.navercorp.nng.android.sdk.api.entity.community.GameIdParam
import com.navercorp.nng.android.sdk.api.entity.community.SimpleLounge
import com.navercorp.nng.android.sdk.api.entity.community.SimpleUser
import com.navercorp.nng.android.sdk.session.LoungeSession
import com.navercorp.nng.android.sdk.session.ServiceType
import com.navercorp.nng.android.sdk.ui.WebViewFragment
import dialog.DialogHelper
import fendatix.LoungeMemberApi
import handler.ErrorHandler
import log.Logger2
import navigation.NavigationManager

/**
 * The lounge's hold on the game: the activity it shows on, the popup it shows, the signed-in
 * member, the game's listener, and the main-thread handler its work runs on.
 */
internal object ActivityHolder {
    private val logger = Logger2.create("ActivityHolder")

    var activity: Activity? = null
    var handler: Handler = Handler(Looper.getMainLooper())
    @Volatile
    var isReady = false
    var callbackListener: NNGCallbackListener? = null
    /** The lounge member behind the Naver login; null when logged out or not yet loaded. */
    var currentUser: SimpleUser? = null
    var popup: PopupDialog? = null

    fun postAction(action: () -> Unit) {
        handler.post(action)
    }

    fun runOnUi(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) action() else handler.post(action)
    }

    fun delay(millis: Long, action: () -> Unit) {
        handler.postDelayed(action, millis)
    }

    /**
     * Runs after the work already posted (the login setup of initModule). Before initModule the
     * action is dropped.
     */
    fun runWhenLoaded(action: () -> Unit) {
        if (!isReady) {
            logger.log("lounge not initialized, action dropped")
            return
        }
        handler.post(action)
    }

    /**
     * Dismisses a popup that still holds its window, shown or only hidden; one already dismissed is
     * left alone, since a second dismiss tells the game again that the lounge unloaded.
     */
    private fun dismissIfOpen(dialog: Dialog) {
        if (dialog.isShowing || dialog.window?.peekDecorView()?.isAttachedToWindow == true) dialog.dismiss()
    }

    /** Closes the popup; [hideOnly] keeps it for a later restore. */
    fun unload(hideOnly: Boolean) {
        runOnUi {
            val current = popup ?: return@runOnUi
            if (hideOnly) {
                current.hide()
            } else {
                popup = null
                dismissIfOpen(current)
            }
        }
    }

    /** Leaving the lounge closes the popup. */
    fun setExiting(exiting: Boolean) {
        if (exiting) unload(false)
    }

    fun writeFeed(context: Activity) {
        writeFeedWith(context, 0, "", "", Uri.EMPTY)
    }

    /** Opens the writer filled in, once the user is logged in and not restricted. */
    fun writeFeedWith(context: Activity, boardId: Int, title: String, body: String, imageUri: Uri) {
        activity = context
        requestLogin(context, RestrictedUserCheck(context, boardId, title, body, imageUri))
    }

    /** Logs in when needed; [onResult] gets whether the user is logged in. */
    fun requestLogin(context: Context, onResult: (Boolean) -> Unit) {
        NaverLoginAdapter.runWithLogin(context, onResult)
    }

    /** Runs [action] only once the user is logged in. */
    fun requireLogin(action: () -> Unit) {
        val context = activity ?: return
        requestLogin(context) { loggedIn -> if (loggedIn) action() }
    }

    fun showConfirm(message: String, onConfirm: () -> Unit, onCancel: () -> Unit) {
        DialogHelper.showConfirm(activity, message, onCancel) { _, _ -> onConfirm() }
    }

    /** Asks to join the lounge; on yes joins and hands over the lounge. */
    fun confirmJoin(message: String, onJoined: (SimpleLounge) -> Unit, onCancel: () -> Unit) {
        showConfirm(message, { joinLounge(onJoined) }, onCancel)
    }

    /** Joins the lounge, then reloads the member, then calls [onJoined]. */
    fun joinLounge(onJoined: (SimpleLounge) -> Unit) {
        val id = LoungeSession.registry.get(ServiceType.NNG).id
        NavigationManager.create(LoungeMemberApi).joinLounge(id).enqueueWithErrorHandler(
            object : ActivityResponseCallback<SimpleLounge>(activity) {
                override fun onSuccess(response: SimpleLounge) {
                    loadMember { onJoined(response) }
                }
            }, DefaultErrorCallback()
        )
    }

    /** Sends the game id of the signed-in member to the lounge. */
    fun sendGameId(gameId: String) {
        NavigationManager.create(LoungeMemberApi)
            .addGameUser(LoungeSession.registry.get(ServiceType.NNG).id, GameIdParam(gameId))
            .enqueueWithErrorHandler(SuccessCallback(), DefaultFailureCallback())
    }

    /** Loads the signed-in member into [currentUser]; [done] gets whether it loaded. */
    fun loadMember(done: (Boolean) -> Unit) {
        val id = LoungeSession.registry.get(ServiceType.NNG).id
        NavigationManager.create(LoungeMemberApi).getMemberInfo(id).enqueueWithErrorHandler(
            object : ActivityResponseCallback<SimpleUser>(null) {
                override fun onSuccess(response: SimpleUser) {
                    currentUser = response
                    done(true)
                }
            }, object : ErrorHandler() {
                override fun processException(throwable: Throwable) {
                    logger.log("member info failed: $throwable")
                    done(false)
                }
            }
        )
    }

    fun openWriteArticle(context: Activity, boardId: Int) {
        ShowPostPopupAction(context, boardId, "", "", Uri.EMPTY).invoke()
    }

    /**
     * Shows a lounge web page in the popup. [newWindow]: the page takes the place of the current page
     * (the writer after a post) instead of going on top of it.
     */
    fun openWebView(context: Activity, url: String, newWindow: Boolean) {
        PopupHost.show(context, url, newWindow) { dialog -> WebViewFragment(dialog.context) }
    }

    /**
     * Shows pages in the lounge popup, opening the popup on the activity when none is showing.
     */
    object PopupHost {
        fun showPopup(context: Activity, value: Any?, factory: (Dialog) -> BaseStackView) {
            show(context, value, false, factory)
        }

        fun show(context: Activity, value: Any?, replace: Boolean, factory: (Dialog) -> BaseStackView) {
            activity = context
            runOnUi {
                val dialog = popup?.takeIf { it.ownerActivity == context && it.isShowing } ?: PopupDialog(context).also {
                    popup?.let { old -> dismissIfOpen(old) }
                    popup = it
                }
                val page = factory(dialog)
                if (replace) dialog.replacePage(page, value) else dialog.pushPage(page, value)
                if (!dialog.isShowing) dialog.show()
            }
        }
    }
}
