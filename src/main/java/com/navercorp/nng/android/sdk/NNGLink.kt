package com.navercorp.nng.android.sdk

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Pair

import androidx.annotation.Keep

import app.board.ui.AuthorityFetchAction
import app.board.ui.DefaultErrorCallback
import app.board.sdk.core.ui.HomeAction
import app.board.ui.ActivityHolder
import app.board.ui.OpenWebViewAction
import app.board.ui.ShowPopupAction
import app.board.sdk.core.ui.SorryAction
import app.board.sdk.core.ui.SorryCallback
import app.board.sdk.core.ui.SorryErrorCallback
import app.board.sdk.core.ui.DefaultFailureCallback
import app.board.sdk.core.ui.SuccessCallback
import app.board.sdk.core.ui.FeedSuccessCallback
import app.board.sdk.core.ui.PopupRestore
import app.board.sdk.core.ui.feature.screenshot.ScreenshotDetector
import app.board.sdk.core.ui.feature.screenshot.ScreenshotRestore
import app.board.sdk.core.ui.session.LoginEventHandler
import app.board.sdk.core.ui.session.LoginStateHandler
import com.navercorp.nng.android.sdk.session.LoungeSession
import com.navercorp.nng.android.sdk.session.ServiceType
import com.navercorp.nng.android.sdk.analytics.EventTracker
import com.navercorp.nng.android.sdk.analytics.TrackingEvent
import app.env.Environment

import fendatix.CommunityApi
import fendatix.BannerApi
import fendatix.LoungeMemberApi

import com.navercorp.nng.android.sdk.analytics.LogManager

import com.navercorp.nng.android.sdk.session.ClientRegistry

import com.navercorp.navergamesdk.nidadapter.NaverLoginAdapter
import com.navercorp.nng.android.sdk.api.entity.community.GameIdParam

import viewmodel.ApiServiceViewModel

import lifecycle.ActivityLifecycleTracker

import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import kotlin.jvm.JvmStatic

import log.Logger2

import locale.CountryCodeProvider
import locale.CurrentScreen

import navigation.NavigationManager


@Keep
object NNGLink {

    private val logger = Logger2.create("NNGLink")
    private var lifeCycleTracker : ActivityLifecycleTracker? = null

    /**
     * 게시물 작성
     * @param context - SDK와 엮일 액티비티
     */
    @JvmStatic
    fun writeFeed(context : Activity) {
        ActivityHolder.writeFeed(context)

    }


    /**
     * 게시물 작성
     * - 게시판 정보를 담아 작성
     * @param context - SDK와 엮일 액티비티
     * @param boardId - 게시물을 업로드할 boardId
     * @param title - 업로드할 게시물의 Title
     * @param content - 업로드할 게시물의 Content
     * @param imageUri - 업로드할 게시물의 이미지
     */
    @JvmStatic
    fun writeFeed(
        context: Activity,
        boardId: Int,
        title: String?,
        content: String?,
        imageUri: String?
    ) {
        // Null title and content become empty strings. A null imageUri is parsed from an empty
        // string, so an empty Uri is passed rather than null.
        ActivityHolder.writeFeedWith(context, boardId, title ?: "", content ?: "", Uri.parse(imageUri ?: ""))
    }

    /**
     * 커뮤니티 SDK 초기화 여부 체크
     * @return 초기화 성공 여부
     */
    @JvmStatic
    fun checkInitialized() = LoungeSession.registry.initialized

    /**
     * ScreenShot Detector 온오프
     * @param enable - 스크린 샷 엔진 온오프
     */
    @JvmStatic
    fun enableScreenShotDetector(enable: Boolean) {
        ScreenshotDetector.enabled = enable
    }

    /**
     * 외부 커뮤니티 SDK 종료 Wrapper
     */
    @JvmStatic
    fun finishSdk() {
        ActivityHolder.unload(false)
        logger.log("call unloadSdk")
    }

    /**
     * 국가 코드를 반환한다.
     * - 초기화 전이면 국가 정보를 먼저 초기화하고, 국가 코드가 없으면 빈 문자열을 반환
     *
     * @return country code
     */
    @JvmStatic
    fun getCountryCode(context : Activity): String? {
        // initModule already initializes the provider, so this only runs when the SDK was never
        // initialized.
        if (!checkInitialized()) {
            CountryCodeProvider.init(context)
        }

        // A null country code is returned as an empty string, so callers get null only if the
        // second lookup differs from the first.
        return if(CountryCodeProvider.countryCode(context) == null) "" else CountryCodeProvider.countryCode(context)
    }

    /**
     * SDK 버전 이름을 반환한다.
     */
    @JvmStatic
    fun getSdkVersionName() = "1.3.3"

    /**
     * 화면 스크린샷 탐지 롤백과 복구를 위한 UI 이벤트 처리를 위해
     * Application Activity 에 달아줄 LifecycleTracker 초기화
     */
    @JvmStatic
    fun initLifecycleTracker(activity: Activity) {


        // The tracker is built only once, with the first activity passed in. Later calls reuse it
        // and only register it again.
        if (lifeCycleTracker == null) {
            lifeCycleTracker = object : ActivityLifecycleTracker(activity) {
                override fun onForeground(activity: Activity?) {
                    // 스크린샷 탐지 재시작
                    activity?.let {
                        ScreenshotDetector(it).start()

                        ScreenshotDetector(it).let { detector ->
                            ActivityHolder.delay(100, ScreenshotRestore)
                        }
                    }


                    // 팝업 복구 처리
                    val popup = ActivityHolder.popup
                    if (popup != null) {
                        // Restore is scheduled only when a popup is held, and it is delayed by 100
                        // like the screenshot restore.
                        ActivityHolder.delay(100, PopupRestore)
                    }
                }

                override fun onBackground(activity: Activity?) {
                    // 스크린샷 탐지 중지
                    activity?.let {
                        val detector = ScreenshotDetector(it)
                        val detectorLogger = ScreenshotDetector.logger
                        detectorLogger.log("screenshot detector stop")
                        val observer = ScreenshotDetector.observer
                        // The observer is unregistered only if one exists. It is then always
                        // cleared, so the next start begins without a stale observer.
                        if (observer != null) {
                            detectorLogger.log("screenshot detector unregister")
                            detector.activity.contentResolver.unregisterContentObserver(observer)
                        }
                        ScreenshotDetector.observer = null

                        ScreenshotDetector(it)
                        ScreenshotDetector.dialog?.hide()
                    }

                    // 팝업 롤백 처리
                    ActivityHolder.popup?.hide()
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                }
            }
        }

        lifeCycleTracker?.let {
            // Unregistering first keeps a single registration when this is called again, since the
            // same tracker object is reused. Android ignores unregistering a callback that was
            // never registered.
            activity.application.unregisterActivityLifecycleCallbacks(it)
            activity.application.registerActivityLifecycleCallbacks(it)
        }

        // Detection starts on every call, including the first, not only when the app returns to
        // the foreground.
        ScreenshotDetector(activity).start()
    }


    //Activity에서 우리쪽 초기화를 위한 Activity 제공과 3개의 인증키 제공을 받으며 SDK 초기화 실행.
    @JvmStatic
    @Throws(IOException::class, InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun initModule(context: Activity, platformId: String, clientId: String, clientSecret: String) {
        // The handler is bound to the main looper, so work posted through ActivityHolder runs on the UI
        // thread whatever thread calls this.
        ActivityHolder.handler = Handler(Looper.getMainLooper())
        ActivityHolder.isReady = true

        val applicationContext = context.applicationContext
        // The same trimmed values go to both the client registry and the login adapter, so
        // surrounding whitespace in the keys cannot make the two disagree.
        val trimmedClientId = clientId.trim()
        val trimmedClientSecret = clientSecret.trim()
        val trimmedPlatformId = platformId.trim()
        LoungeSession.context = applicationContext
        val registry = LoungeSession.registry
        registry.clients[ServiceType.NNG] = ClientRegistry.Client(trimmedPlatformId, trimmedClientId, trimmedClientSecret)
        // The flag is set before the later steps. If a later step throws, checkInitialized still
        // reports true.
        registry.initialized = true
        NaverLoginAdapter.initInstance(
            applicationContext,
            trimmedClientId,
            trimmedClientSecret,
            LoginEventHandler(),
            LoginStateHandler(applicationContext)
        )
        NNGConfigWrapper.configuration("real")

        Logger2.enabled.set(false)

        CurrentScreen.instance = CurrentScreen(context.applicationContext)
        CountryCodeProvider.init(context.applicationContext)

        initLifecycleTracker(context)
        LogManager.tracker = EventTracker(context.applicationContext)

        // This reads the registry entry stored above, so it has to stay after the client is
        // registered.
        LogManager.sendLog(TrackingEvent.INIT_TRACKING, Pair("lounge_id", registry.get().id))

        ActivityHolder.runWhenLoaded {

        }

        logger.log("initialized success : ApiMode(${Environment.current}))")
    }


    //로그아웃을 실행하고 액티비티를 받아오면 로그아웃이 실행되는 함수
    @JvmStatic
    fun logout(context: Activity) {
        // The context is stored before logout starts so that login event handling can reach the
        // calling activity.
        ActivityHolder.activity = context
        NaverLoginAdapter.logout(context)
    }


    //로그인 상태면 게임아이디를 서버에 저장하고, 아니면 보관해 두는 함수
    @JvmStatic
    fun putGameId(activity: Activity, gameId: String) {
        if (NaverLoginAdapter.isLogin(activity)) {
            ActivityHolder.sendGameId(gameId)
        }
        else {
            // Only the latest game id is kept. A later call before login replaces an earlier one.
            LoungeSession.pendingGameId = gameId
        }
    }


    @JvmStatic
    fun setSdkLoadListener(listener: NNGCallbackListener) {
        // Only one listener is held. Each call replaces the previous one.
        ActivityHolder.callbackListener = listener
    }

    //해당 액티비티를 받아 로그인 체크를 하고 feed를 실행하는 함수
    @JvmStatic
    fun startFeed(context: Activity, feedId: Long, isTempFeedId: Boolean) {
        // The block runs only through the refresh-login path. The log line below runs immediately,
        // whether or not the block has run yet.
        NaverLoginAdapter.runWithRefreshLogin(context) {
            // The context is stored before any action is built, so actions started from the block
            // can read it.
            ActivityHolder.activity = context

            val viewModel = ApiServiceViewModel()
            val getAuthorityAction = { id: Long ->
                AuthorityFetchAction(viewModel, id, context, OpenWebViewAction(viewModel, context, id, false))
            }

            // A temporary feed id is first resolved through the community API, and the authority
            // fetch of the resolved id runs from its success callback. Other ids go straight to the
            // authority fetch.
            if (isTempFeedId) {
                NavigationManager.create(CommunityApi)
                        .getTempFeedId(viewModel.service.get(ServiceType.NNG).id, feedId)
                        .enqueueWithErrorHandler(FeedSuccessCallback(getAuthorityAction), DefaultErrorCallback())
            } else {
                getAuthorityAction(feedId).invoke()
            }
        }

        logger.log("call startFeed")
    }


    //해당 액티비티를 받아 로그인 체크를 하고 sorry를 실행하는 함수
    @JvmStatic
    fun startSorry(context: Activity) {
        NaverLoginAdapter.runWithRefreshLogin(context) {
            ActivityHolder.activity = context
            val sorryAction = SorryAction(context)

            NavigationManager.create(BannerApi)
                .getDowntime(LoungeSession.registry.get(ServiceType.NNG).id)
                .enqueueWithErrorHandler(SorryCallback(sorryAction), SorryErrorCallback())
        }

        logger.log("call startSorry")
    }


    //해당 액티비티를 받아 로그인 체크를 하고 홈을 실행하는 함수
    @JvmStatic
    fun startHome(context: Activity) {
        NaverLoginAdapter.runWithRefreshLogin(context) {
            ActivityHolder.activity = context
            ActivityHolder.runWhenLoaded(HomeAction(false, context))
        }

        logger.log("call starthome")
    }


    /**
     * 로그인 체크를 하고 해당 액티비티와 boardID를 받아서 popup을 실행하는 함수
     * @param context - 로그인에 사용할 액티비티
     * @param boardId - 게시판 아이디
     */
    @JvmStatic
    fun startBoard(context: Activity, boardId: Int) {
        NaverLoginAdapter.runWithRefreshLogin(context) {
            ActivityHolder.activity = context
            ActivityHolder.runWhenLoaded(ShowPopupAction(context, boardId))
        }

        logger.log("call startBoard")
    }
}
