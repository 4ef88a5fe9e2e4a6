package app.ui.stack

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import app.board.ui.ActivityHolder
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.navercorp.nng.android.sdk.R
import util.KeyboardDetector

/**
 * The lounge popup over the game: a full-screen dialog whose content is a stack of pages. Popping
 * the last page closes it.
 */
internal class PopupDialog private constructor(activity: Activity, private val hostOwner: LifecycleOwner) :
    BaseDialog(activity, hostOwner.lifecycle, R.style.NNG_Popup) {

    constructor(activity: Activity) : this(activity, activity as? LifecycleOwner ?: ResumedHost())

    private val host: Lifecycle = hostOwner.lifecycle
    private val container = FrameLayout(activity)
    private val keyboardDetector = KeyboardDetector()
    private var keyboardOpen = false

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val frame = Rect()
        container.getWindowVisibleDisplayFrame(frame)
        val screenHeight = container.rootView.height
        val open = screenHeight - frame.bottom > screenHeight / 4
        if (open != keyboardOpen) {
            keyboardOpen = open
            onKeyboardVisibilityChanged(open, frame.height(), screenHeight, 0, frame.top)
        }
    }

    init {
        setOwnerActivity(activity)
        host.addObserver(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(container)
        container.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        super.onCreate(savedInstanceState)
    }

    override fun dismiss() {
        container.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        host.removeObserver(this)
        super.dismiss()
    }

    /** Puts [page] on top; [value] reaches the page once it is attached. */
    fun pushPage(page: BaseStackView, value: Any?) {
        page.setKeyboardDetector(keyboardDetector)
        page.deliverValue(value)
        stackController.pushPage {
            pendingActions += AddPageAction(page, container, this)
            withTag(page.getTagName())
        }
    }

    /** Puts [page] in place of the top page. */
    fun replacePage(page: BaseStackView, value: Any?) {
        page.setKeyboardDetector(keyboardDetector)
        page.deliverValue(value)
        stackController.replacePage {
            pendingActions += AddPageAction(page, container, this)
            withTag(page.getTagName())
        }
    }

    override fun onPushed(stackRecord: StackController.StackRecord, index: Int) {
    }

    /** The last page gone closes the popup; a page replaced by another (pop, then push) does not. */
    override fun onPopped(stackRecord: StackController.StackRecord, index: Int) {
        stackRecord.page?.let { container.removeView(it) }
        if (index == 0) ActivityHolder.postAction { if (isShowing && stackController.currentRecord() == null) dismiss() }
    }

    override fun onKeyboardVisibilityChanged(isOpen: Boolean, windowHeight: Int, screenHeight: Int, navigationBarHeight: Int, appTop: Int) {
        keyboardDetector.listeners.mapNotNull { it.get() }
            .forEach { it.onKeyboardVisibilityChanged(isOpen, windowHeight, screenHeight, navigationBarHeight, appTop) }
    }

    /** A plain activity (not a LifecycleOwner) is taken as resumed while the popup shows. */
    private class ResumedHost : LifecycleOwner {
        private val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle(): Lifecycle = registry
    }
}
