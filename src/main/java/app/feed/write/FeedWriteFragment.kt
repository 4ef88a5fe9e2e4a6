/*
 * A post-composer screen built as a stack view: the writer picks a board, types a title and body
 * text, and may attach one photo. All of this lives as Content items in one RecyclerView adapter,
 * with the board always at index 0, the title at 1 and the body at 2. Text watchers write typed
 * text straight back into those items and re-run the input check that marks the done button. On
 * done, the items are checked again and turned into a FeedSimpleWriteParam, which is handed to
 * NNGStepwiseTaskService. A broadcast receiver, registered while the view is attached, then closes
 * the progress dialog and reports the result.
 */
package app.feed.write

import app.board.ui.ActivityHolder
import app.board.ui.AuthorityFetchAction
import app.board.ui.OpenWebViewAction
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.analytics.ArticleEvent
import com.navercorp.nng.android.sdk.analytics.LogScreenType
import com.navercorp.nng.android.sdk.permission.PermissionManager
import com.navercorp.nng.android.sdk.session.LoungeSession
import com.navercorp.nng.android.sdk.session.ServiceType
import com.navercorp.nng.android.sdk.ui.attach.file.FileChooserParams
import com.navercorp.nng.android.sdk.ui.attach.file.OpenFileChooserCallback
import com.navercorp.nng.android.sdk.ui.dialog.SelectListDialog.BoardMenuItem
import com.navercorp.nng.android.sdk.ui.recycler.RecyclerAdapterBase
import com.navercorp.nng.android.sdk.ui.recycler.ViewHolderBase
import app.ui.stack.BaseStackView
import com.navercorp.nng.android.sdk.upload.NNGUploaderEvent
import com.navercorp.nng.android.sdk.upload.model.PostingData
import com.navercorp.nng.android.sdk.upload.model.PostingType
import viewmodel.ApiServiceViewModel
import dialog.DialogHelper
import filepicker.FilePicker
import com.navercorp.nng.android.sdk.analytics.LogManager
import progress.ProgressDialogManager
import toast.ToastHelper
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.navergamesdk.nidadapter.NaverLoginAdapter
import com.navercorp.nng.android.glideadapter.GlideAdapter
import com.navercorp.nng.android.sdk.api.entity.community.Board
import com.navercorp.nng.android.sdk.api.entity.community.Content
import com.navercorp.nng.android.sdk.api.entity.community.FeedSimpleWriteParam
import com.navercorp.nng.android.sdk.api.entity.community.PhotoUriContent
import com.navercorp.nng.android.sdk.api.entity.community.SimpleLounge
import com.navercorp.nng.android.sdk.api.entity.community.TextContent
import com.navercorp.nng.android.sdk.upload.NNGStepwiseTaskService
import java.util.HashMap
import com.navercorp.nng.android.sdk.api.entity.community.AllBoards
import android.os.Build

/**
 * Holds the views, the adapter and the receiver for one write session; the adapter's item list is
 * the single source of what gets posted.
 */
class FeedWriteFragment(context: Context) : BaseStackView(context) {

    /**
     * title, body and imageUri only seed the first items in setupRecyclerView; later typing
     * changes the Content items, not these fields.
     */
    var title: String = ""
    var body: String = ""
    var imageUri: Uri? = null

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    val TYPE_BOARD: Int = 0

    val TYPE_TITLE: Int = 1

    val TYPE_BODY: Int = 2

    /**
     * Besides being a view type, 3 is also the list index of the photo item, and onRemovePhoto
     * uses it that way.
     */
    val TYPE_UPLOAD_PHOTO: Int = 3

    val TYPE_NOT_SUPPORT: Int = 99


    lateinit var rv: RecyclerView
    var adapter: FeedWriteRecyclerViewAdapter? = null
    /**
     * Boards offered in the board dialog; while null, tapping the board row does nothing.
     */
    var writeableBoards: List<Board>? = null
    lateinit var linearLayout: View
    lateinit var fragmentRootView: View
    lateinit var addButton: View
    lateinit var doneTv: TextView
    lateinit var parentActivity: Activity
    /**
     * Keeps the picker from the most recent add-photo tap.
     */
    var filePicker: FilePicker? = null

    init {
        logger.debug("FeedWriteFragment")
    }

    private fun onAddPhotoClick(view: View) {
        // board, title and body come first, so a fourth item is the attached photo
        if (adapter == null || adapter!!.items.size != 4) {
            // Only reached while the list is not full; a null adapter also passes and opens the
            // picker.
            LogManager.sendLog(ArticleEvent.WRITE_IMAGE)
            val picker = FilePicker(context)
            filePicker = picker
            // On a picked image, any photo already at index 3 is removed before the new one is
            // appended, so at most one photo sits after the three fixed items.
            val onPicked: (Uri?) -> Unit = { uri: Uri? ->
                if (uri != null) {
                    if (adapter != null && adapter!!.items.size == 4) {
                        adapter?.items?.removeAt(3)
                    }
                    adapter?.items?.add(PhotoUriContent(uri))
                    adapter?.notifyDataSetChanged()
                }
            }
            picker.logger.debug("uploadFile start")
            // The cast needs the picker's context to be an Activity; it is this view's own
            // context, passed in when the picker was created.
            val activity = picker.context as Activity
            // The file chooser callback gets the picker, onPicked and an image-only MIME filter,
            // and runs once the permission request completes.
            PermissionManager.request(
                activity,
                FileChooserParams.PERMISSIONS,
                OpenFileChooserCallback(picker, onPicked, "image/*")
            )
        } else {
            DialogHelper.showAlert(
                ActivityHolder.activity,
                "이미지는 최대 ${adapter?.items?.size}장만 첨부할 수 있습니다."
            )
        }
    }

    /**
     * Validates the items a second time, independent of the done button's selected state, then
     * starts the posting service and shows a cancellable progress dialog.
     */
    private fun onDoneClick(view: View) {
        // The keyboard is hidden first, so any alert below shows over an unobstructed screen.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(doneTv.windowToken, 0)
        // Validation
        var hasValidContent = false

        // First pass: a missing board or title returns at once, so the alert matches whichever of
        // these comes first in list order. Body text or a photo only needs to exist somewhere.
        for (content in adapter?.items!!) {
            if (content is BoardContent) {
                // Any number up to 0 counts as no board, so both the default -1 and 0 are rejected
                // here.
                if (content.selectedBoardNo <= 0) {
                    val currentActivity = ActivityHolder.activity
                    if (currentActivity != null) {
                        DialogHelper.showAlert(currentActivity, "게시판을 선택해 주세요.")
                    }
                    return
                }
            } else if (content is TitleContent) {
                if (content.text.isNullOrEmpty()) {
                    val currentActivity = ActivityHolder.activity
                    if (currentActivity != null) {
                        DialogHelper.showAlert(currentActivity, "제목을 입력해 주세요.")
                    }
                    return
                }
            } else if (content is TextContent) {
                hasValidContent =
                    hasValidContent || content.text?.isNotEmpty() ?: false
            } else if (content is PhotoUriContent) {
                hasValidContent =
                    hasValidContent || content.photoUri?.toString()?.isNotEmpty() ?: false
            }
        }

        // Example: board 5, title "Hi", body "" and no photo leaves hasValidContent false, and the
        // body alert shows.
        if (!hasValidContent) {
            val currentActivity = ActivityHolder.activity
            if (currentActivity != null) {
                DialogHelper.showAlert(currentActivity, "본문을 입력해 주세요")
            }
            return
        }

        LogManager.sendLog(ArticleEvent.WRITE_POST)
        val writeParam = FeedSimpleWriteParam()
        // Second pass copies each item into the request; a photo is sent as the URI's string form.
        for (content in adapter?.items!!) {
            if (content is BoardContent) {
                writeParam.setBoardId(content.selectedBoardNo)
            } else if (content is TitleContent) {
                writeParam.setTitle(content.text)
            } else if (content is TextContent) {
                writeParam.setText(content.text)
            } else if (content is PhotoUriContent) {
                if (content.photoUri != null) {
                    writeParam.setImageUrl(content.photoUri.toString())
                }
            }
        }

        val postingData = PostingData(writeParam)
        // Multiplying then narrowing to Int keeps only the low 32 bits of the product, which can
        // be negative, hence the abs below.
        val timeBasedId = (System.currentTimeMillis() * 10).toInt()
        postingData.postingId = Math.abs(timeBasedId)

        // The progress dialog's cancel action sends this same postingData back to the service with
        // ACTION_CANCEL.
        ProgressDialogManager.show(parentActivity, false) { v: View ->
            onPostingCancelClick(v, postingData)
        }

        val activity = ActivityHolder.activity
        // The type is set before the data is parcelled into the intent below.
        postingData.postingType = PostingType.PHOTO_UPLOAD
        // ACTION_POST with PARAM_STEP_DATA starts the posting. The receiver below reports its
        // progress back through the "navergame.sdk.posting.event" broadcast.
        Intent(activity, NNGStepwiseTaskService::class.java).apply {
            putExtra("PARAM_STEP_DATA", postingData)
            putExtra("PARAM_POSTING_SERVICE_ACTION", NNGStepwiseTaskService.ACTION_POST)
            // Throws if ActivityHolder holds no activity at this point.
            activity!!.startService(this)
        }
    }

    /**
     * Uses parentActivity rather than ActivityHolder, so the cancel is sent through the same
     * activity that hosts the dialog.
     */
    private fun onPostingCancelClick(v: View, postingData: PostingData) {
        val activity: Context = parentActivity
        // Same extras as the start intent, but with ACTION_CANCEL, so the service gets the
        // postingData it was started with.
        Intent(activity, NNGStepwiseTaskService::class.java).apply {
            putExtra("PARAM_STEP_DATA", postingData)
            putExtra("PARAM_POSTING_SERVICE_ACTION", NNGStepwiseTaskService.ACTION_CANCEL)
            activity.startService(this)
        }
    }

    override fun createView(inflater: LayoutInflater): View? {
        // With attachToRoot true, inflate returns the root, so fragmentRootView is this view
        // itself and the lookups below search its children.
        fragmentRootView = inflater.inflate(R.layout.nng_frag_feed_write, this, true)
        linearLayout = fragmentRootView.findViewById(R.id.frag_feed_write_layout)
        rv = fragmentRootView.findViewById(R.id.frag_feed_write_rv)
        // doneTv must be found before setupRecyclerView, whose notifyDataSetChanged calls
        // dataChangedObserver at once, and that observer reads doneTv.
        doneTv = fragmentRootView.findViewById(R.id.frag_feed_write_done_tv)
        addButton = fragmentRootView.findViewById(R.id.frag_feed_write_attach_btn)

        val params: FrameLayout.LayoutParams = createLayoutParams()
        params.gravity = Gravity.CENTER
        fragmentRootView.layoutParams = params

        setupRecyclerView()
        bindButtons()
        return fragmentRootView
    }

    /**
     * Reports whether the user typed or attached anything; the board item is ignored, so a
     * board-only selection counts as empty, and a missing adapter gives false.
     */
    fun hasContent(): Boolean {
        // Checks TitleContent before TextContent for the same subclass reason as in onDoneClick.
        return adapter?.items?.any { item ->
            when (item) {
                is TitleContent -> item.text?.isNotEmpty() ?: false
                is TextContent -> item.text?.isNotEmpty() ?: false
                is PhotoUriContent -> item.photoUri?.toString()?.isNotEmpty() ?: false
                else -> false
            }
        } ?: false
    }

    @SuppressLint("NotifyDataSetChanged")
    fun bindButtons() {
        addButton.setOnClickListener { view ->
            onAddPhotoClick(view)
        }
        // Starts unselected; dataChangedObserver flips it as input changes. The selection is
        // visual only, since onDoneClick runs its own checks.
        doneTv.isSelected = false
        doneTv.setOnClickListener { view ->
            onDoneClick(view)
        }
    }

    fun setupRecyclerView() {
        // The adapter and layout manager are created only once; later calls reuse them but still
        // reset the items below.
        if (adapter == null) {
            val activity = ActivityHolder.activity
            rv.layoutManager = LinearLayoutManager(activity)
            adapter = FeedWriteRecyclerViewAdapter(rv.layoutManager as LinearLayoutManager)
        }
        rv.adapter = adapter
        // Registers the observer again on each call, and onDetached unregisters it once.
        adapter?.registerAdapterDataObserver(dataChangedObserver)
        adapter?.let {
            // Resets the list to the three fixed items in board, title, body order. Other methods
            // read index 0 as the board and index 3 as the photo.
            it.items = mutableListOf<Content>(BoardContent(), TitleContent(title), TextContent(body))
            it.notifyDataSetChanged()
        }

        imageUri?.let {
            // A non-empty imageUri becomes the fourth item, which makes onAddPhotoClick treat the
            // list as full.
            if (it.toString().isNotEmpty()) {
                adapter?.items?.add(PhotoUriContent(it))
            }
        }
    }

    override fun onViewRestored(savedInstanceState: Bundle?) {
        // This is the only assignment of parentActivity in this class; the receiver registration,
        // dialogs and cancel intent all read it.
        parentActivity = ActivityHolder.activity!!
    }

    override fun onViewCreated(
        view: View?,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDeliver(value: Any?) {
        // Only an Int is handled here, as a board id; any other value goes straight to the
        // superclass.
        if (value is Int) {
            val boardId = value
            if (boardId < 0) {
                // A negative board id fills the first item with the all-boards entry.
                // setupRecyclerView always puts the BoardContent first.
                val boardContent =
                    adapter?.items?.get(0) as BoardContent
                // A negative id puts the all-boards entry into the board item and refreshes the
                // list, which also re-runs the done-button check.
                boardContent.selectedBoardName = AllBoards.TITLE
                boardContent.selectedBoardNo = AllBoards.ID
                adapter?.notifyDataSetChanged()
            }

            // The gate runs after a repeated login when already logged in, and directly when not.
            val loginGate = LoginGate(this, boardId)
            if (NaverLoginAdapter.isLogin(context)) {
                NaverLoginAdapter.reexecuteLoginProcess(FeedWriteLoginCallback(loginGate))
            } else {
                loginGate()
            }
        }
        super.onDeliver(value)
    }

    /**
     * Unregisters the observer and removes each attached row's text watcher, so watchers no longer
     * write into items or call the observer.
     */
    override fun onDetached() {
        adapter?.unregisterAdapterDataObserver(dataChangedObserver)

        // Remove text watchers
        for (i in 0 until rv.childCount) {
            // The cast holds because onCreateViewHolder only ever creates FeedWriteBaseViewHolder
            // subclasses.
            val childViewHolder =
                rv.getChildViewHolder(rv.getChildAt(i)) as FeedWriteRecyclerViewAdapter.FeedWriteBaseViewHolder
            childViewHolder.editText?.removeTextChangedListener(childViewHolder.textWatcher)
        }
    }

    override fun onPaused() {
    }

    /**
     * Each time the view is shown it sends a write-screen log.
     */
    override fun onShown() {
        LogManager.sendLog(LogScreenType.WRITE)
    }

    /**
     * The list is the view the keyboard detector anchors to.
     */
    override fun getAnchorViewUsingByKeyboardDetector(): View? {
        return rv
    }

    override fun getTagName(): String {
        return "FeedWriteFragment"
    }

    /**
     * Sets the done button's selected look. Besides notifyDataSetChanged, the title and body
     * watchers call onChanged directly on each edit. Only onChanged is overridden, so
     * notifyItemRemoved from onRemovePhoto does not re-run the check.
     */
    var dataChangedObserver: RecyclerView.AdapterDataObserver =
        object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                doneTv.isSelected = hasValidInput()
            }

            // a board and a title are required, plus body text or a photo
            private fun hasValidInput(): Boolean {
                // Starts true and can only be cleared, so any failing required item makes the
                // result false whatever its position.
                var hasRequiredFields = true
                var hasValidContent = false

                adapter?.items?.forEach { item ->
                    when (item) {
                        is BoardContent -> {
                            // Only negative numbers count as missing here, so board 0 still marks
                            // the button as ready.
                            if (item.selectedBoardNo < 0) hasRequiredFields = false
                        }

                        is TitleContent -> {
                            if (item.text.isNullOrEmpty()) hasRequiredFields = false
                        }

                        is TextContent -> {
                            if (!item.text.isNullOrEmpty()) hasValidContent = true
                        }

                        is PhotoUriContent -> {
                            if (item.photoUri != null && item.photoUri.toString().isNotEmpty()) hasValidContent = true
                        }
                    }
                }
                // Example: board 7, title "A", empty body and one photo gives true and false, then
                // true and true, so the button is selected.
                return hasRequiredFields && hasValidContent
            }
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Listens for the action string the posting service broadcasts its progress on.
        val filter = IntentFilter("navergame.sdk.posting.event")
        // parentActivity is set in onCreate and must be set before the view is attached. Every
        // register here is paired with the unregister in onDetachedFromWindow.
        // The posting service sends only to this app, so the receiver is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 a receiver registered at runtime must declare whether it is
            // exported; older versions take the two-argument form.
            parentActivity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            parentActivity.registerReceiver(receiver, filter)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // unregisterReceiver throws if the receiver is not registered, so this relies on
        // onAttachedToWindow having registered it on the same activity.
        parentActivity.unregisterReceiver(receiver)
    }

    /**
     * Turns posting events into UI: CANCEL closes the dialog, SUCCESS and ERROR close it and
     * report. Any other type is ignored.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context?,
            intent: Intent?
        ) {
            intent?.let {
                // The cast throws if the broadcast carries no broadType.
                val broadType =
                    it.getSerializableExtra("broadType") as NNGUploaderEvent.BROAD_TYPE
                val postingData =
                    it.getParcelableExtra<PostingData>("postingData")
                // Holds the service's error text; the SUCCESS branch overwrites it with its own
                // message.
                var msg = it.getStringExtra("errorMessage")

                // SUCCESS reports a finished post, ERROR an error to show
                when (broadType) {
                    NNGUploaderEvent.BROAD_TYPE.CANCEL -> ProgressDialogManager.dismiss()

                    NNGUploaderEvent.BROAD_TYPE.SUCCESS -> {
                        // Read before dismiss, since dismiss changes it; a showing dialog means
                        // the user is still waiting on this screen.
                        val isShowing = ProgressDialogManager.isShowing()
                        ProgressDialogManager.dismiss()
                        if (isShowing) {
                            val feedResult = postingData?.feedResult
                            if (feedResult != null) {
                                val activity = parentActivity
                                val feedId = feedResult.feedId
                                // ActivityHolder is pointed at this screen's activity before the
                                // follow-up actions run.
                                ActivityHolder.activity = activity
                                val viewModel = ApiServiceViewModel()
                                val openWebView = OpenWebViewAction(viewModel, activity, feedId, true)

                                // The authority fetch is given the web-view action to open the new
                                // feed once the fetch completes.
                                AuthorityFetchAction(viewModel, feedId, activity, openWebView).invoke()
                            }
                            msg = "글이 게시되었습니다. \n작성된 글로 이동중입니다."
                        } else msg = "글이 게시되었습니다."

                        ToastHelper.show(msg)
                    }

                    NNGUploaderEvent.BROAD_TYPE.ERROR -> {
                        // A waiting user gets a blocking alert; otherwise the error appears only
                        // as a toast.
                        val isShowing = ProgressDialogManager.isShowing()
                        ProgressDialogManager.dismiss()
                        if (isShowing) DialogHelper.showAlert(parentActivity, msg)
                        else ToastHelper.show(msg)
                    }

                    else -> return
                }
            }
        }
    }

    /**
     * Inner, so view holders reach the fragment's adapter, observer, boards and parentActivity.
     */
    inner class FeedWriteRecyclerViewAdapter(layoutManager: LinearLayoutManager) :
        RecyclerAdapterBase<Content>(layoutManager) {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): FeedWriteBaseViewHolder {
            // Each view type maps to its own row layout; unknown types get a placeholder row that
            // binds nothing.
            return if (viewType == TYPE_BOARD) {
                BoardViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_feed_write_select_board, parent, false)
                )
            } else if (viewType == TYPE_TITLE) {
                TitleViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_feed_write_title, parent, false)
                )
            } else if (viewType == TYPE_BODY) {
                BodyViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_feed_write_body, parent, false)
                )
            } else if (viewType == TYPE_UPLOAD_PHOTO) {
                PhotoViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_feed_write_upload_photo, parent, false)
                )
            } else {
                NotSupportViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_feed_write_not_suppurt, parent, false)
                )
            }

        }

        override fun getItemViewType(adapterPosition: Int): Int {
            // TitleContent must be tested before TextContent, or titles would be shown as body
            // rows.
            return when (getItemInAll(adapterPosition)) {
                is BoardContent -> TYPE_BOARD
                is TitleContent -> TYPE_TITLE
                is TextContent -> TYPE_BODY
                is PhotoUriContent -> TYPE_UPLOAD_PHOTO
                else -> TYPE_NOT_SUPPORT
            }
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val holder = viewHolder as FeedWriteBaseViewHolder
            // Positions count across the base adapter's whole list, matching getItemViewType.
            val item = getItemInAll(position)
            holder.bind(item)
        }

        /**
         * editText and textWatcher are kept so onDetached can remove the watcher from each live
         * row.
         */
        abstract inner class FeedWriteBaseViewHolder(itemView: View) :
            ViewHolderBase<Content>(itemView) {
            var textWatcher: TextWatcher? = null
            var editText: EditText? = null
        }

        inner class NotSupportViewHolder(itemView: View) : FeedWriteBaseViewHolder(itemView) {
            override fun bind(item: Content) {}
        }


        /**
         * The board picker row; its text view's tag holds the BoardContent it is showing, so
         * dialog callbacks can update that same item.
         */
        inner class BoardViewHolder(itemView: View) : FeedWriteBaseViewHolder(itemView) {
            val selectedBoardTv = itemView.findViewById<TextView>(R.id.item_feed_write_selected_board_tv)

            init {
                itemView.setOnClickListener { view: View ->
                    onBoardClick(view)
                }
            }

            /**
             * The tag is reset on every bind, so a recycled row writes into the item it currently
             * shows.
             */
            override fun bind(item: Content) {
                selectedBoardTv.tag = item
                val board = item as BoardContent

                // With no name yet, the row shows a board-select prompt.
                if (board.selectedBoardName.isNullOrEmpty()) {
                    selectedBoardTv.text = "게시판 선택"
                } else {
                    selectedBoardTv.text = board.selectedBoardName
                }
            }

            private fun onBoardClick(view: View) {
                LogManager.sendLog(ArticleEvent.WRITE_SELECT_BOARD)
                // Group entries become headers; other boards are listed only when they carry
                // boardInfo, and by its title.
                val boards = writeableBoards
                if (boards != null) {
                    val items = ArrayList<BoardMenuItem>()
                    for (board in boards) {
                        // Group entries become bold, non-selectable-looking headers. Other boards
                        // need board info to be listed.
                        if (board.type == "BOARD_GROUP") {
                            items.add(BoardMenuItem(BoardMenuItem.Style.BOLD, board.title))
                        } else {
                            val info = board.boardInfo
                            if (info != null) {
                                items.add(BoardMenuItem(BoardMenuItem.Style.ICON, info.title))
                            }
                        }
                    }
                    // The row's current text is passed in as the current choice; dismissing the
                    // dialog does nothing.
                    DialogHelper.showSelectDialog(
                        parentActivity, "게시판 선택", items,
                        selectedBoardTv.text.toString(),
                        { v: View -> onBoardSelected(items, v) },
                        { _: DialogInterface -> }
                    )
                }
            }

            /**
             * Maps the tapped text back to a board by title. Every board whose boardInfo title
             * matches is processed, so duplicate titles each update the item in turn.
             */
            private fun onBoardSelected(items: List<BoardMenuItem>, view: View) {
                if (view is TextView) {
                    for (item in items) {
                        if (item.text == view.text) {
                            selectedBoardTv.text = view.text.toString()
                            val boards = writeableBoards
                            if (boards != null) {
                                for (board in boards) {
                                    if (board.boardInfo?.title == item.text) {
                                        // 0 is sent in the log when the board has no id; the item
                                        // below falls back to -1 instead.
                                        val boardId = board.boardInfo?.boardId ?: 0
                                        val params = HashMap<String, Any?>()
                                        params["lounge_id"] = LoungeSession.registry.get(ServiceType.NNG).id
                                        params["board_id"] = boardId
                                        LogManager.sendLog(ArticleEvent.BOARD_LIST_SELECT, params)
                                        // When writeJoinRequired is true and the user is not "JOIN", the choice
                                        // waits for the join dialog. The continue skips the
                                        // immediate assignment below.
                                        if (board.boardInfo?.writeJoinRequired == true) {
                                            // For a board that needs membership, a non-joined or
                                            // unknown user must confirm joining before the choice
                                            // is stored.
                                            val user = ActivityHolder.currentUser
                                            // boards for members only ask the user to join the lounge first
                                            if (user?.joinStatus != "JOIN") {
                                                // On a joined lounge the board is stored; on decline
                                                // the item is cleared to -1 and an empty name, which
                                                // both validations treat as no board.
                                                ActivityHolder.confirmJoin(
                                                    "라운지에 가입해야 글을 쓸 수 있는 게시판입니다. 가입하시겠습니까?",
                                                    { _: SimpleLounge ->
                                                        val boardContent = selectedBoardTv.tag as BoardContent
                                                        boardContent.selectedBoardName = board.boardInfo?.title
                                                        boardContent.selectedBoardNo = board.boardInfo?.boardId ?: -1
                                                        selectedBoardTv.tag = boardContent
                                                        this@FeedWriteFragment.adapter?.notifyDataSetChanged()
                                                    },
                                                    {
                                                        val boardContent = selectedBoardTv.tag as BoardContent
                                                        boardContent.selectedBoardName = ""
                                                        boardContent.selectedBoardNo = -1
                                                        selectedBoardTv.tag = boardContent
                                                        this@FeedWriteFragment.adapter?.notifyDataSetChanged()
                                                    }
                                                )
                                                // Skips the immediate assignment below; the choice
                                                // is stored only by the join callbacks.
                                                continue
                                            }
                                        }
                                        // Writes the choice into the tagged item and refreshes,
                                        // which re-runs the done-button check.
                                        val boardContent = selectedBoardTv.tag as BoardContent
                                        boardContent.selectedBoardName = board.boardInfo?.title
                                        boardContent.selectedBoardNo = board.boardInfo?.boardId ?: -1
                                        selectedBoardTv.tag = boardContent
                                        this@FeedWriteFragment.adapter?.notifyDataSetChanged()
                                    }
                                }
                            }
                        }
                    }
                    // Refreshes even when no item matched the tapped text.
                    this@FeedWriteFragment.adapter?.notifyDataSetChanged()
                }
            }
        }

        /**
         * Edits the title item; one watcher is made per holder and follows whichever item the
         * holder is bound to.
         */
        inner class TitleViewHolder(itemView: View) : FeedWriteBaseViewHolder(itemView) {
            var titleContent: TitleContent? = null

            init {
                textWatcher = object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // Writes into the item the holder is bound to, then re-checks the done
                        // button right away.
                        titleContent?.text = s.toString()
                        dataChangedObserver.onChanged()
                    }
                }
                editText = itemView.findViewById(R.id.item_feed_write_title_edit_tv)
                editText?.addTextChangedListener(textWatcher)
            }

            /**
             * titleContent is set before setText so the watcher, fired by setText, writes into
             * this item and not the row's previous one.
             */
            override fun bind(item: Content) {
                val title = item as TitleContent
                titleContent = title
                editText?.setText(title.text)
            }

        }

        /**
         * Same pattern as the title row, for the body's TextContent.
         */
        inner class BodyViewHolder(itemView: View) : FeedWriteBaseViewHolder(itemView) {
            var bodyContent: TextContent? = null

            init {
                textWatcher = object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        bodyContent?.text = s.toString()
                        dataChangedObserver.onChanged()
                    }
                }
                editText = itemView.findViewById(R.id.item_feed_write_body_edit_tv)
                editText?.addTextChangedListener(textWatcher)
            }

            override fun bind(item: Content) {
                val body = item as TextContent
                // Assigned before setText for the same reason as in the title row.
                bodyContent = body
                editText?.setText(body.text)
            }
        }

        /**
         * Shows the attached photo, with a select toggle and a remove button.
         */
        inner class PhotoViewHolder(itemView: View) : FeedWriteBaseViewHolder(itemView) {
            val imageView: ImageView =
                itemView.findViewById(R.id.item_feed_write_photo_iv)
            val selectedView: View =
                itemView.findViewById(R.id.item_feed_write_selected)
            val removeView: View = itemView.findViewById(R.id.remove_photo)

            init {
                imageView.setOnClickListener { view: View ->
                    onToggleSelected(view)
                }
                removeView.setOnClickListener { view: View ->
                    onRemovePhoto(view)
                }
            }

            override fun bind(item: Content) {
                // Other item types leave the image unchanged.
                if (item is PhotoUriContent) {
                    GlideAdapter.loadImage(
                        ActivityHolder.activity, item.photoUri.toString(),
                        imageView, false
                    )
                }
            }

            /**
             * Only shows or hides the overlay; no item state changes.
             */
            private fun onToggleSelected(view: View) {
                selectedView.visibility =
                    if (selectedView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }

            private fun onRemovePhoto(view: View) {
                val currentAdapter = this@FeedWriteFragment.adapter
                // Goes on only when position 3 holds a photo, since TYPE_UPLOAD_PHOTO equals 3.
                if (currentAdapter != null &&
                    currentAdapter.getItemViewType(TYPE_UPLOAD_PHOTO) == TYPE_UPLOAD_PHOTO
                ) {
                    val photoAdapter = this@FeedWriteFragment.adapter
                    if (photoAdapter != null) {
                        // Fetches the photo at index 3 and then finds it in whichever list holds
                        // it.
                        val content =
                            this@FeedWriteFragment.adapter?.items?.get(TYPE_UPLOAD_PHOTO)!!
                        // the item may sit in the header, item or footer list
                        val headerIndex = photoAdapter.headers.indexOf(content)
                        if (headerIndex != -1) {
                            photoAdapter.headers.removeAt(headerIndex)
                            photoAdapter.notifyItemRemoved(headerIndex)
                        }
                        val itemIndex = photoAdapter.items.indexOf(content)
                        if (itemIndex != -1) {
                            photoAdapter.items.removeAt(itemIndex)
                            // Item positions come after the headers; with no headers, index 3 is
                            // notified as position 3.
                            photoAdapter.notifyItemRemoved(photoAdapter.headers.size + itemIndex)
                        }
                        val footerIndex = photoAdapter.footers.indexOf(content)
                        if (footerIndex != -1) {
                            photoAdapter.footers.removeAt(footerIndex)
                            // Footer positions come after both the headers and the remaining
                            // items.
                            photoAdapter.notifyItemRemoved(
                                photoAdapter.headers.size + photoAdapter.items.size + footerIndex
                            )
                        }
                    }
                    // Hides the overlay so a recycled row does not show it as selected.
                    selectedView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The board choice at list index 0; -1 and a null name mean nothing chosen yet.
     */
    class BoardContent(
        @JvmField var selectedBoardNo: Int = -1,
        @JvmField var selectedBoardName: String? = null
    ) : Content() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(
            parcel: Parcel,
            flags: Int
        ) {
            // Fields are written int then string, and createFromParcel must read them in that same
            // order.
            parcel.writeInt(selectedBoardNo)
            parcel.writeString(selectedBoardName)
        }

        /**
         * Rebuilds a BoardContent from a parcel by overwriting the defaults of a fresh instance.
         */
        class Creator : Parcelable.Creator<BoardContent> {
            override fun createFromParcel(parcel: Parcel): BoardContent {
                return BoardContent().apply {
                    selectedBoardNo = parcel.readInt()
                    selectedBoardName = parcel.readString()
                }
            }

            override fun newArray(size: Int): Array<BoardContent?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Creator = Creator()
        }
    }

    /**
     * Kept as a separate subclass only so type checks can tell the title apart from the body;
     * every check must test it before TextContent.
     */
    class TitleContent(text: String?) : TextContent(text)
}
