/*
 * Shows a lounge board's feed as a paged list, with pull-to-refresh, a board selector in the
 * header and a write button. createView binds the views and onViewCreated wires the adapter,
 * load-more and refresh listeners. Every fetch goes through loadFeeds, which hands results to
 * showFeeds. selectBoard switches boards, which can first require login and a "JOIN" state, then
 * reloads through its changeBoard lambda. The onBoardLoading flag, set in onDeliver and cleared on
 * each selectBoard exit path shown, keeps feed errors from being displayed while it is set.
 */
package a.b.a.a.b.feed

import app.board.ui.ActivityHolder
import com.navercorp.nng.android.sdk.analytics.ArticleEvent
import com.navercorp.nng.android.sdk.analytics.LogScreenType
import app.sdk.community.lounge.core.feed.adapter.FeedAdapter
import sdk.internal.android.core.base.feed.web.handler.WebViewFileUploader
import com.navercorp.nng.android.sdk.ui.dialog.SelectListDialog.BoardMenuItem
import app.ui.stack.BaseStackView
import com.navercorp.nng.android.sdk.session.LoungeSession
import com.navercorp.nng.android.sdk.session.ServiceType
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import callback.ActivityResponseCallback
import com.navercorp.navergamesdk.nidadapter.NaverLoginAdapter
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.api.entity.community.Board
import com.navercorp.nng.android.sdk.api.entity.community.BoardInfo
import com.navercorp.nng.android.sdk.api.entity.community.Boards
import com.navercorp.nng.android.sdk.api.entity.community.Feeds
import com.navercorp.nng.android.sdk.api.entity.community.SimpleFeed
import com.navercorp.nng.android.sdk.api.entity.community.AllBoards
import com.navercorp.nng.android.sdk.api.entity.paging.Page
import com.navercorp.nng.android.sdk.ui.custom.CommonApiErrorLayout
import com.navercorp.nng.android.sdk.ui.custom.QuickHeaderView
import dialog.DialogHelper
import errors.ApiErrorCallback
import com.navercorp.nng.android.sdk.analytics.LogManager
import navigation.NavigationManager
import fendatix.CommunityApi
import toast.ToastHelper
import viewmodel.ApiServiceViewModel
import java.util.concurrent.atomic.AtomicBoolean

class FeedListFragment(context: Context)
    : BaseStackView(context)
{
    /**
     * Page to request on the next load. A forced reload resets it to the first page, and each
     * successful response that is not the last page replaces it.
     */
    var nextPage: Page = Page.first()

    lateinit var root: View
    lateinit var writeButton: View
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: FeedAdapter
    lateinit var swipeRefreshLayout: SwipeRefreshLayout

    lateinit var headerView: QuickHeaderView
    lateinit var titleView: TextView
    lateinit var titleButton: View
    lateinit var errorContainer: CommonApiErrorLayout

    var openPage = false

    /**
     * Board list stored by loadBoards. It stays null until then, and showBoardSelector and
     * selectBoard both read it.
     */
    var boards: Boards? = null

    /**
     * Makes the ARTICLE_LIST screen log go out once per showing. onPaused clears it so the next
     * onShown logs again.
     */
    var sendSceneEnter = false
    /**
     * Set once the last page has arrived or a response had no paging. Load-more does nothing until
     * a forced reload clears it.
     */
    var pagingFinished = false
    /**
     * True while a request is in flight. A non-forced load returns early while it is set, so
     * scrolling cannot stack page requests.
     */
    private var loadingMore = false
    /**
     * Incremented on every forced reload, and each callback compares it with the token it
     * captured. Example: a load-more sent with token 3 is still pending when a refresh bumps the
     * token to 4. Its response is then dropped instead of being appended to the refreshed list.
     */
    private var loadToken = 0

    /**
     * Current board id. selectBoard treats zero or negative as the all-boards view.
     */
    var boardId = 0
    var currentBoardInfo: BoardInfo? = null

    /**
     * While true, loadFeeds errors neither show the error layout nor stop the refresh spinner.
     */
    var onBoardLoading = AtomicBoolean(false)

    lateinit var webViewFileUploader: WebViewFileUploader

    override fun getTagName(): String
    {
        return "FeedListFragment"
    }

    /**
     * Hides the error layout, then reloads the current board from its first page.
     */
    private fun onRetryClick(view: View)
    {
        errorContainer.visibility = View.GONE
        loadFeeds(boardId, true)
    }

    fun refreshFeeds()
    {
        loadFeeds(boardId, true)
    }

    override fun createView(inflater: LayoutInflater): View?
    {
        // With attachToRoot true, inflate returns this view rather than the layout's top view, so
        // root is this container.
        root = inflater.inflate(R.layout.nng_frag_feed_list, this, true)
        swipeRefreshLayout = root.findViewById(R.id.nng_swipe_refresh_layout)

        headerView = root.findViewById(R.id.nng_list_header)

        recyclerView = root.findViewById(R.id.nng_recycler_view)
        // The header reacts to list scrolling through its own listener.
        recyclerView.addOnScrollListener(headerView.scrollListener)

        writeButton = root.findViewById(R.id.write_btn)
        writeButton.setOnClickListener(this::onWriteClick)

        root.findViewById<View>(R.id.header_button).setOnClickListener(this::onTitleClick)
        titleView = root.findViewById(R.id.header_title)
        errorContainer = root.findViewById(R.id.error_layout)

        val startOffset = swipeRefreshLayout.progressViewStartOffset
        val endOffset = swipeRefreshLayout.progressViewEndOffset

        // Converts 15dp to pixels with rounding. At density 2.0 that is 30.5, truncated to 30; at
        // 3.0 it is 45.5, giving 45.
        val offsetPx = (root.context.resources.displayMetrics.density * 15f + 0.5f).toInt()

        // Moves only the spinner's start position down by offsetPx and keeps its end position.
        swipeRefreshLayout.setProgressViewOffset(false, startOffset + offsetPx, endOffset)

        root.layoutParams = createLayoutParams().also { it.gravity = Gravity.CENTER }

        return root
    }

    fun onWriteClick(v: View)
    {
        // This local copy feeds only the log. The login callbacks read this.boardId when they run,
        // so a board switch in between opens the editor for the new board.
        val boardId = this.boardId

        val params = hashMapOf<String, Any>()
        params["lounge_id"] = LoungeSession.registry.get(ServiceType.NNG).id
        params["board_id"] = boardId
        LogManager.sendLog(ArticleEvent.ARTICLE_LIST_WRITE, params)

        // Nothing happens when login fails or no activity is available.
        ActivityHolder.requestLogin(context) { isLoggedIn ->
            val activity = ActivityHolder.activity ?: return@requestLogin
            if (isLoggedIn) {
                val user = ActivityHolder.currentUser
                // A null user is let through, while a user who is restricted gets the restriction
                // dialog instead.
                if (user == null || !user.isRestricted) {
                    val boardInfo = currentBoardInfo
                    // Only boards whose info needs joining to write need the "JOIN" state. With no board info
                    // yet, the editor opens directly.
                    if (boardInfo?.writeJoinRequired == true) {
                        if (ActivityHolder.currentUser?.joinStatus == "JOIN") {
                            ActivityHolder.openWriteArticle(activity, this.boardId)
                        } else {
                            ActivityHolder.showConfirm("라운지에 가입해야 글을 쓸 수 있는 게시판입니다. 가입하시겠습니까?",
                                LoginConfirmAction(
                                    this,
                                    activity
                                ),
                                NoOpCallback
                            )
                        }

                    } else {
                        ActivityHolder.openWriteArticle(activity, this.boardId)
                    }
                } else {
                    // The end date may be null when the user has no restriction status.
                    val endDate = ActivityHolder.currentUser?.restrictStatus?.endDate
                    DialogHelper.showAlert(activity, "현재 활동제한 상태입니다.\n활동제한 기간동안 해당라운지에서 글쓰기와 댓글쓰기, 채팅 등의 활동을 하실 수 없습니다.", endDate, null)
                }
            }
        }
    }


    /**
     * Only an Int value starts the write flow. Every value, Int or not, is then passed on to
     * super.
     */
    override fun onDeliver(value: Any?)
    {
        if (value is Int)
        {
            val boardId = value
            val viewModel = ApiServiceViewModel()
            // Set before the loader runs, so feed errors stay hidden until a selectBoard path
            // clears the flag.
            onBoardLoading.set(true)
            writeButton.visibility = View.VISIBLE
            val loader = WriteAction(viewModel, this, boardId, true)
            // A logged-in user goes through the login process again, with the loader wrapped in a
            // LoginCallback. A guest gets the loader invoked directly.
            if (NaverLoginAdapter.isLogin(context)) {
                NaverLoginAdapter.reexecuteLoginProcess(LoginCallback(loader))
            } else {
                loader()
            }
        }
        super.onDeliver(value)
    }

    fun loadFeeds(boardId: Int, forceReload: Boolean)
    {
        // A forced load always goes ahead even if a request is in flight. Raising the token makes
        // that older request's result be ignored.
        if (forceReload)
        {
            pagingFinished = false
            nextPage = Page.first()
            loadToken++
        }
        else if (loadingMore)
        {
            return
        }
        // Captured so both callbacks can tell whether a newer forced load has replaced this
        // request.
        val token = loadToken

        val page = nextPage
        val api = NavigationManager.create(CommunityApi)
        val service = LoungeSession.registry.get(ServiceType.NNG)
        val activity = ActivityHolder.activity
        // logged-in users get the member feed, others the guest feed
        val feedsApi = if (activity == null) {
            null
        } else if (NaverLoginAdapter.isLogin(activity)) {
            api.getFeedsV2(service.id, boardId, "NEW", page.toQuery())
        } else {
            api.getFeeds(service.id, boardId, "NEW", page.toQuery())
        }
        // With no activity nothing is requested and loadingMore stays false, so a later call can
        // try again.
        loadingMore = feedsApi != null
        feedsApi?.enqueueWithErrorHandler(object: ActivityResponseCallback<Feeds>(ActivityHolder.activity)
        {
            override fun onSuccess(feeds: Feeds)
            {
                // A stale response returns before clearing loadingMore, because the newer request
                // owns that flag.
                if (token != loadToken) return
                loadingMore = false
                swipeRefreshLayout.isRefreshing = false
                val page = feeds.feeds
                val contents = page?.contents
                // Missing contents count as an empty list. On a forced reload this still clears
                // the old items.
                if (contents != null) {
                    showFeeds(contents, forceReload)
                } else {
                    showFeeds(arrayListOf(), forceReload)
                }

                val paging = page?.paging

                // Paging stops when the response has no paging or it is the last page. Otherwise the
                // returned paging becomes the next page to request.
                paging?.let {
                    if (!it.isLast) {
                        nextPage = it
                    } else {
                        pagingFinished = true
                    }
                } ?: kotlin.run {
                    pagingFinished = true
                }

            }
        }, object: ApiErrorCallback()
        {
            override fun onError(statusCode: Int, errorCode: Int, errorMessage: String)
            {
                super.onError(statusCode, errorCode, errorMessage)
                // super.onError has already run, even for a stale request. Only the view updates
                // are skipped.
                if (token != loadToken) return
                loadingMore = false
                // While a board is loading, the spinner is also left running.
                if (!onBoardLoading.get()) {
                    showError(true, errorMessage)
                    swipeRefreshLayout.isRefreshing = false
                }
            }
        })



    }

    /**
     * Lets the next onShown send the screen log again.
     */
    override fun onPaused()
    {
        sendSceneEnter = false
    }

    override fun onShown()
    {
        if (!sendSceneEnter) {
            LogManager.sendLog(LogScreenType.ARTICLE_LIST)
            sendSceneEnter = true
        }
    }

    override fun onViewRestored(savedInstanceState: Bundle?)
    {

    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        // Load-more calls read boardId when they fire, so they always page the board currently
        // shown.
        adapter = FeedAdapter().apply {
            loadMoreListener = object : FeedAdapter.LoadMoreListener {
                override fun onLoadMore() {
                    if (!pagingFinished) {
                        loadFeeds(boardId, false)
                    }
                }
            }
        }

        swipeRefreshLayout.setOnRefreshListener {
            refreshFeeds()
        }

        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // The uploader is built from whatever activity ActivityHolder holds at this point, which
        // may be null.
        webViewFileUploader = WebViewFileUploader(ActivityHolder.activity)
    }

    /**
     * The current title is passed so the selector can mark the selected entry.
     */
    private fun onTitleClick(view: View)
    {
        val curTitle = titleView.text.toString()
        LogManager.sendLog(ArticleEvent.ARTICLE_LIST_SELECT_BOARD)
        showBoardSelector(curTitle)
    }

    /**
     * With clear true the list is replaced, otherwise posts are appended. The whole adapter is
     * then redrawn.
     */
    fun showFeeds(posts: List<SimpleFeed>, clear: Boolean)
    {
        if (clear) {
            adapter.items.clear()
        }
        adapter.items.addAll(posts)
        adapter.notifyDataSetChanged()
    }

    /**
     * The callback runs only when the confirm dialog's button is pressed. Without an activity
     * nothing is shown.
     */
    fun showJoinedLounge(loungeName: String, callback: () -> Unit)
    {
        val msg = "$loungeName 라운지에 가입했습니다"
        val activity = ActivityHolder.activity ?: return
        DialogHelper.showConfirm(activity, msg, listener = DialogInterface.OnClickListener { _, _ ->
            callback()
        })
    }

    fun showBoardSelector(curTitle: String)
    {
        // The selector cannot open until loadBoards has stored boards with a board list.
        val boards = this.boards ?: return
        val items = boards.boards ?: return

        val itemNames = arrayListOf<BoardMenuItem>()
        // The all-boards entry always comes first, ahead of the boards from the response.
        itemNames.add(BoardMenuItem(BoardMenuItem.Style.ICON, AllBoards.TITLE))
        for (item in items)
        {
            // Group entries become bold headers. Other items only appear when their board info is
            // non-null.
            if (item.type == "BOARD_GROUP")
            {
                itemNames.add(BoardMenuItem(BoardMenuItem.Style.BOLD, item.title))
            }
            else
            {
                item.boardInfo?.let { itemNames.add(BoardMenuItem(BoardMenuItem.Style.ICON, it.title)) }
            }
        }

        val activity = ActivityHolder.activity ?: return

        // Clicks are resolved back to boards by their displayed text, and dismissing the dialog
        // does nothing.
        DialogHelper.showSelectDialog(activity, "게시판 선택", itemNames, curTitle, { onBoardItemClick(itemNames, items, it) }, this::ignoreDialog)
    }

    /**
     * Maps a clicked row to a board by comparing title text. Clicks on views other than TextView
     * are ignored.
     */
    private fun onBoardItemClick(
        itemNames: List<BoardMenuItem>,
        items: List<Board>,
        v: View
    ) {
        if (v is TextView)
        {
            if (v.text.toString() == AllBoards.TITLE)
            {
                // The all-boards entry maps to id 0, which selectBoard treats as all boards.
                selectBoard(0, false)
            }
            else
            {
                for (itemName in itemNames)
                {
                    if (itemName.text == v.text)
                    {
                        val title = v.text.toString()
                        for (item in items) {
                            val bi = item.boardInfo
                            if (bi?.title?.equals(title) == true) {
                                // boardInfo is non-null here, as checked through bi above.
                                selectBoard(item.boardInfo!!.boardId, false)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun ignoreDialog(dialog: DialogInterface)
    {
        // NO OP
    }

    /**
     * The callback runs after both success and error, so the caller can go on either way. On
     * error, boards keeps its previous value. Without an activity the callback never runs.
     */
    fun loadBoards(callback: () -> Unit)
    {
        val activity = ActivityHolder.activity ?: return
        val isLogin = NaverLoginAdapter.isLogin(activity)
        val api = NavigationManager.create(CommunityApi)
        val boardsApi = if (isLogin)
            api.getBoards(LoungeSession.registry.get(ServiceType.NNG).id)
        else
            api.getBoardsV2(LoungeSession.registry.get(ServiceType.NNG).id)
        // The callback is built with a null activity.
        boardsApi?.enqueueWithErrorHandler(object : ActivityResponseCallback<Boards>(null) {
            override fun onSuccess(boards: Boards) {
                this@FeedListFragment.boards = boards
                callback()
            }
        }, object: ApiErrorCallback() {
            override fun onError(statusCode: Int, errorCode: Int, errorMessage: String)
            {
                super.onError(statusCode, errorCode, errorMessage)
                callback()
            }
        })
    }

    /**
     * Showing the error also empties the list. Hiding it with a null message leaves the layout's
     * previous content untouched.
     */
    fun showError(visible: Boolean, message: String?)
    {
        if (visible) {
            adapter.items.clear()
            adapter.notifyDataSetChanged()
        }

        this.errorContainer.visibility = if (visible) View.VISIBLE else View.GONE

        message?.let {
            // The retry button reloads through onRetryClick.
            this.errorContainer.showError(it) { v -> onRetryClick(v) }
        }
    }

    /**
     * Logs the choice, then switches to all boards, to a matching board (after a login and join
     * check when required), or falls back to all boards for an unknown id.
     */
    fun selectBoard(boardId: Int, joinConfirmed: Boolean)
    {
        val params = hashMapOf<String, Any>()
        params["lounge_id"] = LoungeSession.registry.get(ServiceType.NNG).id
        params["board_id"] = boardId
        LogManager.sendLog(ArticleEvent.BOARD_LIST_SELECT, params)

        // The lambda reloads with this.boardId as it is when called, not with the boardId
        // parameter, so the field must be updated first.
        val changeBoard = { title: String?, boardInfo: BoardInfo, joinCompleted: Boolean ->
            showError(false, null)

            currentBoardInfo = boardInfo

            titleView.text = title
            onBoardLoading.set(false)
            loadFeeds(this@FeedListFragment.boardId, true)
        }

        // 전체게시판인 경우
        val previousBoardId = this@FeedListFragment.boardId
        // Set before the lookup, because changeBoard reads the field. Failure paths later restore
        // it or reset it to 0.
        this@FeedListFragment.boardId = boardId
        // Example: an id of 0 or -1 shows all boards right away.
        if (boardId <= 0) {
            changeBoard(AllBoards.TITLE, AllBoards.info(), true)
            return
        }

        // 일반 게시판인 경우
        var joinConfirmedBoard = false
        // Marks whether the chosen id is also among the writable boards. The flag is handed to
        // changeBoard and JoinBoardAction.
        boards?.writableBoards?.forEach {
            // 해당 보드정보를 찾음
            val bi = it.boardInfo ?: return@forEach
            if (bi.boardId == boardId) {
                joinConfirmedBoard = true
            }
        }


        boards?.boards?.forEach{
            val bi = it.boardInfo ?: return@forEach
            if (bi.boardId == boardId) {
                // Boards with readJoinRequired true need a login and the "JOIN" state before their feeds load.
                if (bi.readJoinRequired == true) {
                    val activity = ActivityHolder.activity ?: return
                    ActivityHolder.requestLogin(activity) { isLoggedIn ->
                        if (isLoggedIn) {
                            val user = ActivityHolder.currentUser
                            if (user?.joinStatus == "JOIN") {
                                // Reached when a logged-in user is already joined, so the board
                                // opens directly.
                                changeBoard(it.boardInfo!!.title, it.boardInfo!!, joinConfirmedBoard)
                            } else {
                                ActivityHolder.showConfirm("라운지에 가입해야 글을 볼 수 있는 게시판입니다.\n가입하시겠습니까?",
                                    JoinBoardAction(this@FeedListFragment, changeBoard, it, joinConfirmedBoard),
                                    FallbackAction(joinConfirmed, this@FeedListFragment, changeBoard)
                                )
                            }
                        } else if (joinConfirmed) {
                            // A user still logged out after a confirmed join drops back to all
                            // boards (id 0) with a toast. Without joinConfirmed the previous board
                            // id is restored and the loading flag cleared.
                            this@FeedListFragment.boardId = 0
                            changeBoard(AllBoards.TITLE, AllBoards.info(), true)
                            ToastHelper.show("전체게시판으로 이동합니다.")
                        } else {
                            this@FeedListFragment.boardId = previousBoardId
                            onBoardLoading.set(false)
                        }
                    }
                } else {
                    // 일반적인 게시판이므로 변경함
                    changeBoard(it.boardInfo!!.title, it.boardInfo!!, joinConfirmedBoard)
                }
                // Returns after the first matching board, so the fallback below only runs when no
                // entry in boards.boards has this id.
                return
            }
        }

        // Reached when boards is null or no board has this id. Example: id 42 with no match resets
        // the view to all boards, shows a toast and reloads from the first page.
        this@FeedListFragment.boardId = 0
        titleView.text = AllBoards.TITLE
        currentBoardInfo = AllBoards.info()
        // 다시 온로딩 플래그 복원
        onBoardLoading.set(false)
        ToastHelper.show("잘못된 게시판 아이디 값입니다.")
        loadFeeds(this@FeedListFragment.boardId, true)
    }


}
