package app.ui.stack

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.board.ui.ActivityHolder
import app.feed.write.FeedWriteFragment
import com.navercorp.nng.android.sdk.ui.WebViewFragment
import dialog.DialogHelper
import observer.LifecycleCallbacks
import callback.StackingListener
import backpress.BackPressDispatcher
import java.util.Stack

/**
 * Keeps the back stack of records and a map of pages by tag. Pushes and replaces requested before
 * CREATED are queued and replayed in onCreate.
 */
class StackController(val lifecycle: Lifecycle) : LifecycleCallbacks, StackingListener {
    var observers = arrayListOf<StackObserver>()
    val pageViews = hashMapOf<String, BaseStackView>()
    val backStack = Stack<StackRecord>()
    /**
     * Used as a queue. forEach walks a Stack from bottom to top, so deferred actions replay oldest
     * first.
     */
    var pendingActions = Stack<Runnable>()

    /**
     * Pages are removed from pageViews by toString(), so a record with a null tag removes the
     * placeholder key.
     */
    class StackRecord(var tagName: String?, var page: BaseStackView?) {
        override fun toString(): String {
            return tagName ?: "BackStack TagName"
        }
    }

    /**
     * Posted once the popup window is attached: the top page is shown.
     */
    class StackAttachAction(private val controller: StackController) : () -> Unit {
        override fun invoke() {
            controller.currentRecord()?.page?.show()
        }
    }

    interface StackObserver {
        fun onPushed(stackRecord: StackRecord, index: Int)
        fun onPopped(stackRecord: StackRecord, index: Int)
    }

    class StackTransaction(val stackingListener: StackingListener) {
        var record: StackRecord? = null
        var page: BaseStackView? = null

        val pendingActions = mutableListOf<() -> Unit>()

        fun withTag(tag: String?): StackTransaction {
            // The record is built only when the pending actions run, so it holds whatever page is
            // set then. A page-adding action queued after withTag leaves this record with a null
            // page.
            pendingActions +={ record = StackRecord(tag, page) }
            return this
        }
    }

    fun addObserver(observer: StackObserver) {
        observers.add(observer)
    }

    /**
     * Returns null instead of letting peek() throw on an empty stack.
     */
    fun currentRecord(): StackRecord? = if (backStack.isEmpty()) null else backStack.peek()

    override fun onCreate(owner: LifecycleOwner) {
        // 대기 중인 스택 작업 실행
        ActivityHolder.runOnUi {
            pendingActions.forEach { it.run() }
            pendingActions.clear()
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        currentRecord()?.page?.onPaused()
    }

    override fun onResume(owner: LifecycleOwner) {
        currentRecord()?.page?.onShown()
    }

    override fun onPause(owner: LifecycleOwner) {
        currentRecord()?.page?.onHidden()
    }

    override fun onStop(owner: LifecycleOwner) { }

    override fun onDestroy(owner: LifecycleOwner) {
        // Every page is detached from its parent before the maps are cleared, so no view outlives
        // the controller inside its container.
        pageViews.values
            .filterNotNull()
            .toMutableList()
            .apply {
                forEach { it.parentView?.removeView(it) }
                clear()
            }
        pendingActions.clear()
        backStack.clear()
        pageViews.clear()
    }

    /**
     * 페이지를 스택에 추가하는 함수, 태그 네임이 없는 페이지는 뷰 맵에 추가되지 않음
     */
    fun pushPage(block: StackTransaction.() -> Unit) {
        // The transaction is built inside the action, so a deferred push runs its block only when
        // it is replayed.
        val pushAction = Runnable {
            val tx = StackTransaction(this)
            tx.block()
            // 약속된 태스크 실행
            tx.pendingActions.forEach { it() }
            tx.pendingActions.clear()
            // 스택에 적재될 페이지가 있는 경우 추가
            tx.page?.let { page ->
                // 태그가 정의되어 있어야 스택 뷰에 추가되도록 구현
                if(page.getTagName().isNotEmpty()) {
                    // 스택에 쌓이는 페이지가 있는 경우 표시
                    if(currentRecord() != null) page.show()
                    // 페이지를 뷰 맵에 추가
                    pageViews[page.getTagName()] = page
                }
            }
            // 스택에 적재된 레코드가 있는 경우
            tx.record?.let { record ->
                // 현재 화면 표시중인 페이지 트래킹
                currentRecord()?.page?.let { prevPage ->
                    prevPage.setVisibility(View.GONE)
                    // 기존 페이지 가시성 변경 알림
                    with(prevPage) {
                        onPaused()
                        viewPagerCallback?.onVisibilityChanged(false)
                        setVisibility(View.GONE)
                    }
                }
                // The index passed is the new size, which is the 1-based position of the new top.
                // Pushing onto two records reports 3.
                backStack.push(record)
                notifyPushed(record, backStack.size)
            }
            tx.page = null
        }
        // Runs at once from CREATED on. Otherwise the action waits for onCreate.
        if(lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            pushAction.run()
        } else {
            pendingActions.push(pushAction)
        }
    }

    /** 현재 최상단 페이지를 새 페이지로 교체하는 함수 **/
    fun replacePage(block: StackTransaction.() -> Unit) {
        val replaceAction = Runnable {
            val tx = StackTransaction(this)
            tx.block()
            // 약속된 태스크 실행
            tx.pendingActions.forEach { it() }
            tx.pendingActions.clear()
            // 스택에 적재될 페이지가 있는 경우 추가
            tx.page?.let { page ->
                // 태그가 정의되어 있어야 스택 뷰에 추가되도록 구현
                if(page.getTagName().isNotEmpty()) {
                    // 스택에 쌓이는 페이지가 있는 경우 표시
                    if(currentRecord() != null) page.show()
                    // 페이지를 뷰 맵에 추가
                    pageViews[page.getTagName()] = page
                }
            }
            // 스택에 적재된 레코드가 있는 경우
            tx.record?.let { record ->
                // 현재 화면 표시중인 페이지 트래킹
                val page = currentRecord()?.page
                // A top record without a page is kept under the new one. Replacing the top of 3
                // reports pop 2, then push 3.
                if (page != null) {
                    val popped = backStack.pop()
                    with(page) {
                        setVisibility(View.GONE)
                        // 기존 페이지 가시성 변경 알림
                        onPaused()
                        viewPagerCallback?.onVisibilityChanged(false)
                    }
                    pageViews.remove(popped.toString())
                    notifyPopped(popped, backStack.size)
                }
                backStack.push(record)
                notifyPushed(record, backStack.size)
            }
            tx.page = null
        }
        if(lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            replaceAction.run()
        } else {
            pendingActions.push(replaceAction)
        }
    }

    fun canGoBack(): Boolean {
        return currentRecord()?.page?.let {
            // With only one record this is false unless the web view has history of its own.
            if(it is WebViewFragment && it.initialized && it.webView.canGoBack())
                return true
            if(backStack.size > 1)
                return true
            return false
        } ?: false
    }

    /** 필요한 경우 작성하던 글을 버릴것인지 확인 열기 **/
    fun confirmDiscardDraft(): Boolean {
        currentRecord()?.page?.let {
            if(it is FeedWriteFragment && it.hasContent()) {
                ActivityHolder.activity?.let { activity ->
                    DialogHelper.showConfirm(activity, "글작성을 취소하시겠습니까?") {_, _ ->
                        ActivityHolder.setExiting(true)
                    }
                }
                // Returns true whenever the top page is a draft with content. The dialog appears
                // only if an activity is held.
                return true
            }
        }
        return false
    }

    /** 스택 뒤로가기 지원 함수 **/
    fun handleBackPress(): Boolean {
        // Handlers registered with the dispatcher take precedence over the stack.
        if (BackPressDispatcher.isDispatchable()) {
            BackPressDispatcher.dispatch()
            return true
        }
        currentRecord()?.page?.let {
            if(it is WebViewFragment && it.initialized && it.webView.canGoBack()) {
                if(it.initialized) it.webView.goBack()
                return true
            } else if(it is FeedWriteFragment && it.hasContent()) {
                // 글쓰기가 포함된 경우 사용자에게 질문을 던지고, 폐기하도록 Dialog 변경
                val activity = ActivityHolder.activity
                if(activity != null) {
                    // Confirming pops the page while others remain. On the last page it marks the
                    // activity as exiting instead.
                    DialogHelper.showConfirm(activity, "글작성을 취소하시겠습니까?") { _, _ ->
                        if (backStack.size > 1) popPage()
                        else ActivityHolder.setExiting(true)
                    }
                }
                return true
            } else if (backStack.size > 1) {
                popPage()
                return true
            }
        }
        // False leaves the back press to the caller.
        return false
    }

    /** 스택에서 최상단 페이지 제거 **/
    fun popPage() {
        // Checked again inside the runnable, because the stack may change before the UI thread
        // runs it.
        if(backStack.size == 0) return
        ActivityHolder.runOnUi {
            synchronized(this) {
                if (backStack.isEmpty()) return@synchronized
                // A top record without a page is not popped.
                backStack.peek()?.page?.let { page ->
                    val popped = backStack.pop()
                    // 현재 페이지를 스택 맵에서 제거
                    pageViews.remove(popped.toString())
                    // 스택 컨테이너에서 현재 페이지 제거
                    if (page.parentView != null) {
                        page.parentView?.removeView(page)
                    }
                    notifyPopped(popped, backStack.size)
                    // 이전 스택에 다른 페이지 표시
                    if (currentRecord() != null) {
                        // The newly exposed top page is shown again.
                        currentRecord()?.page?.apply {
                            show()
                            setVisibility(View.VISIBLE)
                        }
                    }
                }
            }
        }
    }

    override fun notifyPushed(stackRecord: StackRecord, index: Int) {
        // Observers are called synchronously, in the order they were registered.
        observers.forEach { it.onPushed(stackRecord, index) }
    }

    override fun notifyPopped(stackRecord: StackRecord, index: Int) {
        observers.forEach { it.onPopped(stackRecord, index) }
    }
}
