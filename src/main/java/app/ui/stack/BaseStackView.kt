/*
 * Provides the base for stack pages: a full-size FrameLayout whose content is built by createView
 * on every attach and torn down on detach. Its own attached flag replaces the framework's, and
 * measuring runs only while that flag is set. Values sent before attach are held and delivered
 * after the view is created. Saved state is wrapped in a Bundle that is handed to onViewRestored
 * on the next attach. An optional anchor view is resized as the keyboard opens and closes.
 */
package app.ui.stack

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import log.Logger2
import util.KeyboardDetector
import java.lang.ref.WeakReference

abstract class BaseStackView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    protected val logger = Logger2.create("BaseStackView")

    /**
     * Set true at the start of onAttachedToWindow and false at the start of onDetachedFromWindow.
     * isAttachedToWindow and deliverValue read it.
     */
    @JvmField
    var attached = false
    /**
     * Holds only the latest value sent while detached; a second call before attach replaces the
     * first.
     */
    private var pendingValue: Any? = null
    var viewPagerCallback: ViewPagerCallback? = null
    private var keyboardDetector: KeyboardDetector? = null
    /**
     * Keeps a strong reference because the detector's list holds only a WeakReference. Without
     * this field the listener could be garbage-collected and the anchor would stop resizing.
     */
    private var anchorKeyboardListener: AnchorKeyboardListener? = null
    /**
     * Set by onSaveInstanceState and onRestoreInstanceState, then passed to onViewRestored and
     * onViewCreated. It is kept across detach.
     */
    var savedInstanceState: Bundle? = null
    var parentView: ViewGroup? = null
    var arguments: Bundle? = null
    private val stateKey: String = "bundle_super"

    protected abstract fun createView(inflater: LayoutInflater): View?
    protected abstract fun onViewRestored(savedInstanceState: Bundle?)

    protected fun createLayoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }

    open fun onShown() {
    }

    open fun onHidden() {
    }

    protected open fun onAttached() {
    }

    protected open fun onDetached() {
    }

    open fun onPaused() {
    }

    protected open fun isBackPressIntercepted(): Boolean {
        return false
    }

    protected open fun getAnchorViewUsingByKeyboardDetector(): View? {
        return null
    }

    /**
     * The default only releases Releasable values. Subclasses that override this decide what
     * happens to the value.
     */
    protected open fun onDeliver(value: Any?) {
        if (value is Releasable) {
            value.release()
        }
    }

    /**
     * Used as the transaction tag in StackCommitAction. For example, a hashCode of 12345 gives
     * "Stack_12345".
     */
    open fun getTagName(): String {
        return "Stack_" + hashCode()
    }


    /**
     * Delivers at once when attached; otherwise buffers the value until onAttachedToWindow.
     */
    internal fun deliverValue(value: Any?) {
        if (attached) {
            onDeliver(value)
        } else {
            pendingValue = value
        }
    }

    internal fun show() {
        setVisibility(View.VISIBLE)
        onShown()
        viewPagerCallback?.onVisibilityChanged(true)
    }

    fun bindViewPagerCallback(viewPagerCallback: ViewPagerCallback) {
        this.viewPagerCallback = viewPagerCallback
    }

    fun setKeyboardDetector(keyboardDetector: KeyboardDetector?) {
        this.keyboardDetector = keyboardDetector
    }

    /**
     * Registers the anchor listener only if setKeyboardDetector was called before this point. Each
     * attach creates a new listener and adds another weak entry to the detector.
     */
    protected open fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        getAnchorViewUsingByKeyboardDetector()?.apply {
            val listener = AnchorKeyboardListener(this, this@BaseStackView)
            anchorKeyboardListener = listener
            keyboardDetector?.listeners?.add(WeakReference(listener))
        }
    }

    override fun isAttachedToWindow(): Boolean {
        return attached
    }

    /**
     * Order matters: restore state, build the view, run onViewCreated and onAttached only for a
     * non-null view, then flush any pending value. The pending value is delivered even when
     * createView returns null.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        onViewRestored(savedInstanceState)
        val inflater = LayoutInflater.from(context)
        val createdView = createView(inflater)
        if (createdView != null) {
            onViewCreated(createdView, savedInstanceState)
            onAttached()
        }
        pendingValue?.apply {
            this@BaseStackView.onDeliver(this)
            pendingValue = null
        }
    }

    /**
     * Clears parentView and arguments, so both must be set again before the next attach.
     * savedInstanceState is kept.
     */
    override fun onDetachedFromWindow() {
        attached = false
        onHidden()
        onDetached()
        parentView = null
        arguments = null
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isAttachedToWindow()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Expects the Bundle made by onSaveInstanceState and restores the framework state stored under
     * stateKey. If that key is missing, the Bundle itself is passed on. Any non-Bundle state goes
     * straight to FrameLayout.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        var state = state
        if (state !is Bundle) {
            super.onRestoreInstanceState(state)
            return
        }
        savedInstanceState = state
        state = state.getParcelable<Parcelable>(stateKey)
        if (state != null) {
            super.onRestoreInstanceState(state)
        } else {
            super.onRestoreInstanceState(savedInstanceState)
        }
    }

    /**
     * Builds a new Bundle on each save and keeps it in savedInstanceState, so the next attach sees
     * it.
     */
    override fun onSaveInstanceState(): Parcelable? {
        savedInstanceState = Bundle()
        val parcelable = super.onSaveInstanceState()
        savedInstanceState!!.putParcelable(stateKey, parcelable)
        return savedInstanceState
    }

    /**
     * Follows the focused-child chain down from this view and returns the first view that is
     * itself focused. For example, this view, then a child group holding focus, then a focused
     * EditText returns the EditText. Returns null when nothing in the chain has focus.
     */
    protected val deepestFocusedChild: View?
        protected get() {
            var focusedView: View? = this
            while (focusedView != null) {
                if (focusedView.isFocused()) {
                    return focusedView
                }
                focusedView = if (focusedView is ViewGroup) focusedView.getFocusedChild() else null
            }
            return null
        }

    internal interface Releasable {
        fun release()
    }

    interface ViewPagerCallback {
        fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)

        fun onPageSelected(position: Int)

        fun onPageStateChanged(state: Int)

        fun onVisibilityChanged(visible: Boolean)

        fun onPageChanged(previous: Int, current: Int)
    }

    /**
     * When the keyboard opens, the anchor shrinks so it ends at the window bottom. With
     * windowHeight 1600 and the anchor's top at y 400 in the window, its height becomes 1200. When
     * the keyboard closes, the height goes back to MATCH_PARENT. The other sizes are only logged.
     */
    private class AnchorKeyboardListener(private val anchorView: View, private val stackView: BaseStackView) : KeyboardDetector.KeyboardListener {
        override fun onKeyboardVisibilityChanged(isOpen: Boolean, windowHeight: Int, screenHeight: Int, navigationBarHeight: Int, appTop: Int) {
            val location = IntArray(2)
            anchorView.getLocationInWindow(location)
            stackView.logger.debug(
                "KeyboardDetector isOpen=" + isOpen + " wHeight=" + windowHeight + " sHieght=" + screenHeight + " nHeight=" + navigationBarHeight + " aTop=" + appTop
            )
            if (isOpen) {
                anchorView.layoutParams.height = windowHeight - location[1]
            } else {
                anchorView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            anchorView.requestLayout()
        }
    }
}
