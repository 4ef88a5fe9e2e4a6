/*
 * Hosts a stack of pages in a full-screen dialog over an activity. It copies the activity's
 * immersive system-UI flags and drives its own lifecycle registry from dialog events: CREATED in
 * onCreate, RESUMED on window attach, back down on detach, and DESTROYED on dismiss. The
 * StackController observes that registry. The lifecycle passed to the constructor belongs to the
 * host. While the host is resumed, attaching or regaining focus calls stackController.onPause, and
 * detaching or a host pause calls stackController.onStart. Load and unload events are posted
 * through ActivityHolder.
 */
package app.ui.stack

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.board.ui.ActivityHolder
import com.navercorp.nng.android.sdk.R
import log.Logger2
import observer.LifecycleCallbacks
import util.KeyboardDetector
import util.PlatformUtils

internal abstract class BaseDialog(
    context: Context,
    private val lifecycle: Lifecycle,
    themeResId: Int
) : Dialog(context, themeResId),
    LifecycleOwner,
    LifecycleCallbacks,
    StackController.StackObserver,
    KeyboardDetector.KeyboardListener {

    /**
     * The dialog's own lifecycle, returned by getLifecycle. It is separate from the lifecycle
     * passed to the constructor, which is only read to check the host's state.
     */
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)
    protected val stackController: StackController

    /**
     * Wiring order: the controller reports back to this dialog and also observes the registry.
     * Both registrations happen while the registry is still INITIALIZED, so no events are
     * dispatched yet.
     */
    init {
        Logger2.create("BaseDialog")
        stackController = StackController(lifecycleRegistry)
        stackController.addObserver(this)
        lifecycleRegistry.addObserver(stackController)
    }

    /**
     * Dim behind the window, 0.7 by default. Subclasses may override it with a value from 0 (no
     * dim) to 1 (fully dark).
     */
    protected open fun getDimAmount(): Float {
        return 0.7f
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    override fun onCreate(owner: LifecycleOwner) {
    }

    /**
     * Also called from onWindowFocusChanged whenever the window gains focus. It acts only if the
     * passed lifecycle is at least STARTED. It then calls stackController.onPause and re-applies
     * the activity's system-UI flags plus immersive-sticky, stable layout and hidden navigation,
     * so the dialog's decor matches the activity's hidden-bar state.
     */
    override fun onResume(owner: LifecycleOwner) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            stackController.onPause(this)
            window?.let { w ->
                getActivity()?.let {
                    w.decorView.systemUiVisibility = it.window.decorView.systemUiVisibility or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                }
            }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
    }

    /**
     * Counterpart of onResume. While the passed lifecycle is still RESUMED it calls
     * stackController.onStart, just as onDetachedFromWindow does.
     */
    override fun onPause(owner: LifecycleOwner) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            stackController.onStart(this)
        }
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }

    /**
     * Unwraps at most one wrapper layer. Dialog(context, themeResId) wraps the given context in a
     * ContextThemeWrapper, so passing an Activity returns that Activity from the first check. A
     * context wrapped twice returns null.
     */
    fun getActivity(): Activity? {
        val context = context
        if (context is ContextThemeWrapper && context.baseContext is Activity) {
            return context.baseContext as Activity
        }
        if (context is ContextWrapper && context.baseContext is Activity) {
            return context.baseContext as Activity
        }
        if (context is Activity) {
            return context
        }
        return null
    }

    /**
     * Window setup runs only if both the window and the activity exist; otherwise the dialog shows
     * with default attributes. The attributes start from the activity window's flags and add
     * dimming. Touches outside the dialog pass to the windows behind it and are still reported as
     * outside touches. The dim amount and animation style are set here too.
     */
    override fun show() {
        window?.run {
            getActivity()?.let {
                val actWindow = it.window
                attributes?.let { attr ->
                    attr.flags = actWindow.attributes.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND or
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    attr.dimAmount = getDimAmount()
                    attr.windowAnimations = R.style.CustomDialog_Animation
                    setAttributes(attr)
                }
                if (PlatformUtils.ApiLevel.gte_lollipop()) {
                    setNavigationBarColor(0x00000000)
                }
                // The window is never resized for the keyboard, so any keyboard-driven layout is
                // left to KeyboardDetector listeners, such as BaseStackView's anchor resizing.
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val systemUiVisibility: Int = actWindow.decorView.systemUiVisibility or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                // Not focusable while showing, so the system bars stay hidden
                setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                )
                decorView.systemUiVisibility = systemUiVisibility
            }
        }
        super.show()
        // Focusability is restored only after super.show, so the dialog can take input once the
        // flags above are in place.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    /**
     * Drives the registry to DESTROYED. LifecycleRegistry dispatches the intermediate events, so
     * the controller also sees stop before destroy. Listeners are then told the SDK unloaded.
     */
    override fun dismiss() {
        super.dismiss()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        ActivityHolder.postAction(SdkUnloadedAction)
    }

    /**
     * The stack gets the first chance to handle back. Only when it does not consume the press does
     * the dialog's default handling run.
     */
    override fun onBackPressed() {
        if (!stackController.handleBackPress()) {
            super.onBackPressed()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            onResume(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        ActivityHolder.postAction(SdkLoadedAction)
    }

    /**
     * Moving from CREATED to RESUMED makes the registry dispatch ON_START and then ON_RESUME to
     * the controller, before the attach action is posted.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        ActivityHolder.postAction(StackController.StackAttachAction(stackController))
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            stackController.onPause(this)
        }
    }

    /**
     * Reverses attach: the stack is notified, the current page is hidden, then ON_PAUSE drops the
     * registry to STARTED.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            stackController.onStart(this)
        }

        stackController.currentRecord()?.page?.let {
            it.onHidden()
        }
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    /**
     * Stateless callbacks posted to ActivityHolder. Nothing happens if no callbackListener is set
     * when they run.
     */
    private object SdkLoadedAction : () -> Unit {
        override fun invoke() {
            ActivityHolder.callbackListener?.onSdkDidLoaded()
        }
    }

    private object SdkUnloadedAction : () -> Unit {
        override fun invoke() {
            ActivityHolder.callbackListener?.onSdkDidUnloaded()
        }
    }
}
