/*
 * Robolectric tests drive NNGLink against an SdkServer on port 18080, whose LoungeServer is seeded
 * with one lounge, three boards, their posts and two banners. setUp points Environment at that
 * server, resets navigation, initialises the module for lounge9, and records the load listener's
 * callbacks in events. tearDown signs out, finishes the SDK and stops the server. Each test opens
 * a lounge screen, then polls the latest dialog with waitFor and the helpers at the bottom. Those
 * helpers search the dialog's view tree for the fragment or view they need and return -1 or null
 * while it is not there yet.
 */
package com.navercorp.nng.android.sdk;

import static com.wellevia.global.core.facade.FacadeInitTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import a.b.a.a.b.feed.FeedListFragment;
import app.env.Environment;
import app.feed.write.FeedWriteFragment;
import com.google.gson.JsonObject;
import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nng.android.sdk.ui.WebViewFragment;
import com.navercorp.nng.android.sdk.upload.NNGStepwiseTaskService;
import com.wellevia.stub.server.LoungeServer;
import com.wellevia.stub.server.SdkServer;
import navigation.NavigationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The game's calls into the lounge (NNGLink) against the lounge server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NNGLinkTest {

    private SdkServer server;
    private LoungeServer lounge;
    /**
     * A copy-on-write list, so it can be read while listener callbacks append to it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;
    /**
     * Id of the 25th and last post on board 7; it is used to make a temporary feed id and to build
     * the expected detail path.
     */
    private long lastOnBoard7;

    @Before
    public void setUp() throws Exception {
        server = new SdkServer(18080).start();
        lounge = server.lounge();
        lounge.addLounge("lounge9", "Nine");
        lounge.addBoard("lounge9", 7, "lounge9 notices", false, false);
        // Board 8 is added with both flags true; the unknown-board fallback must still show board
        // 9's post first for a guest.
        lounge.addBoard("lounge9", 8, "members only", true, true);
        lounge.addBoard("lounge9", 9, "free talk", false, false);
        // 25 posts on board 7 make one page of 20 plus a last page of 5, as the paging test
        // expects.
        for (int i = 1; i <= 25; i++) {
            lastOnBoard7 = lounge.addFeed("lounge9", 7, "post " + i, "text " + i, "staff");
        }
        lounge.addFeed("lounge9", 8, "secret", "for members", "staff");
        lounge.addFeed("lounge9", 9, "hello all", "first", "ann");
        // Two banners landing on feed 3 and on board 7, added with the first flag false;
        // startSorry must not show them.
        lounge.addBanner("lounge9", false, "PAGER", "{\"landingType\":\"FEED\",\"feedId\":3}");
        lounge.addBanner("lounge9", false, "PAGER", "{\"landingType\":\"BOARD\",\"boardId\":7}");
        Environment.setServerOverride(server.url());
        // Reset so that screens opened by one test do not carry into the next.
        NavigationManager.INSTANCE.reset();

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Arguments are the lounge, client id and secret; anUnknownLoungeShowsTheServersMessage
        // calls this again with a lounge the server does not have.
        NNGLink.initModule(activity, "lounge9", "client", "secret");
        NNGLink.setSdkLoadListener(new NNGCallbackListener() {
            @Override
            public void onCallInGameMenuCode(String menuCode) {
                events.add("menu " + menuCode);
            }

            @Override
            public void onSdkDidLoaded() {
                events.add("loaded");
            }

            @Override
            public void onSdkDidUnloaded() {
                events.add("unloaded");
            }
        });
        waitFor(() -> true);
    }

    @After
    public void tearDown() throws Exception {
        // Signed-in state is cleared so the next test starts as a guest.
        NaverIdLoginSDK.setSignedIn(null);
        NNGLink.finishSdk();
        waitFor(() -> true);
        server.stop();
    }

    @Test
    public void anUnknownLoungeShowsTheServersMessage() throws Exception {
        NNGLink.initModule(activity, "lounge0", "client", "secret");
        NNGLink.startHome(activity);
        // The server's message is read from the popup's error layout once that layout is visible.
        waitFor(() -> errorText() != null);
        assertEquals("no lounge lounge0", errorText());
    }

    @Test
    public void startSorryShowsOnlyTheDowntimeBanners() throws Exception {
        // This is the only banner added with the first flag true, so the downtime pager must hold
        // exactly one page.
        lounge.addBanner("lounge9", true, "PAGER", "{\"landingType\":\"IN_GAME_MENU\",\"aosScheme\":\"shop\"}");
        NNGLink.startSorry(activity);
        waitFor(() -> bannerPages() == 1);
        // The home banners would come in right after the page shows.
        for (int i = 0; i < 20; i++) {
            waitFor(() -> true);
            Thread.sleep(50);
        }
        assertEquals(1, bannerPages());
    }

    @Test
    public void startBoardPagesThroughTheBoardsFeedsAndAnUnknownBoardShowsAllBoards() throws Exception {
        NNGLink.startBoard(activity, 7);
        // 20 rows is the first page of board 7's 25 posts.
        waitFor(() -> feedRows() == 20);
        FeedListFragment page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), FeedListFragment.class);
        // Logged out: the guest board list and feeds; newest first.
        assertEquals("lounge9 notices", page.titleView.getText().toString());
        assertEquals("post 25", page.adapter.getItems().get(0).getTitle());
        assertTrue(events.contains("loaded"));

        // Scrolling to the end loads the next page, the last one, once: the end reached again
        // before that page came asks for nothing more.
        page.recyclerView.scrollToPosition(19);
        page.adapter.getLoadMoreListener().onLoadMore();
        waitFor(() -> feedRows() == 25);
        // The pause and the main-looper idle give any extra page request time to add rows; the
        // count must stay at 25.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(25, feedRows());
        assertEquals("post 1", page.adapter.getItems().get(24).getTitle());
        // After the last page of 5 rows, the fragment reports paging as finished.
        assertTrue(page.getPagingFinished());

        // A board the lounge does not have falls back to all boards (those a guest may read).
        NNGLink.finishSdk();
        NNGLink.startBoard(activity, 99);
        // A guest reads boards 7 and 9, 26 posts in all; the first page holds 20, newest first, so
        // board 9's "hello all" leads. Waiting on that title as well keeps an older list of 20
        // rows from passing the check.
        waitFor(() -> feedRows() == 20 && "hello all".equals(first()));
        assertEquals("hello all", first());
    }

    @Test
    public void startFeedOpensThePostsPageAndATemporaryIdOpensItsFeed() throws Exception {
        NNGLink.startFeed(activity, 3, false);
        String shown = detailShown();
        // Feed 3 is opened directly, and the detail script must target that id under lounge9.
        assertTrue(shown, shown.endsWith("/sdk_lounge/lounge9/board/detail/3\");"));

        NNGLink.finishSdk();
        // The server maps the temporary id to the last board-7 post; opening it with true must
        // show that post's real id.
        long temp = lounge.addTempFeedId(lastOnBoard7);
        NNGLink.startFeed(activity, temp, true);
        shown = detailShown();
        assertTrue(shown, shown.endsWith("/board/detail/" + lastOnBoard7 + "\");"));
    }

    @Test
    public void aSignedInPlayerWritesAPostWithAPhotoAndSeesIt() throws Exception {
        NaverIdLoginSDK.setSignedIn("naver-token-1");
        File photo = new File(activity.getCacheDir(), "shot.jpg");
        // Four bytes in the app cache are enough for the upload to have a file to read.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        NNGLink.writeFeed(activity, 9, "My run", "Took an hour", Uri.fromFile(photo).toString());
        // The writer must be present and must have loaded its board list before done is clicked.
        waitFor(() -> writer() != null && writer().getWriteableBoards() != null);
        FeedWriteFragment writer = writer();

        writer.doneTv.performClick();
        // Done starts the upload service. Robolectric does not run started services, so the test
        // builds the service from that intent and calls onStartCommand itself.
        Intent posting = shadowOf(activity).getNextStartedService();
        assertNotNull(posting);
        Robolectric.buildService(NNGStepwiseTaskService.class, posting).create().get().onStartCommand(posting, 0, 1);

        String shown = detailShown();
        // Index 27: the 25 posts on board 7 and one each on boards 8 and 9 come first, so the new
        // post is the 28th.
        JsonObject post = lounge.feeds("lounge9").get(27);
        assertEquals("My run 9 member1", post.get("title").getAsString() + " " + post.get("boardId").getAsInt()
                + " " + post.get("writerName").getAsString());
        // The photo is stored as the server's first photo.
        assertEquals(server.url() + "sdk_lounge/photo/1", post.get("imageUrl").getAsString());
        // The new post opens, handed the player's sign-in.
        assertTrue(shown, shown.contains("Bearer naver-token-1")
                && shown.endsWith("/board/detail/" + post.get("feedId").getAsLong() + "\");"));
    }

    @Test
    public void putGameIdOfASignedInPlayerReachesTheLounge() throws Exception {
        NaverIdLoginSDK.setSignedIn("naver-token-2");
        NNGLink.putGameId(activity, "g-77");
        waitFor(() -> !lounge.gameIds("lounge9", "naver-token-2").isEmpty());
        assertEquals("[g-77]", lounge.gameIds("lounge9", "naver-token-2").toString());
    }

    /**
     * Returns -1 while there is no popup, no list fragment, or only a detached one, so waits keep
     * polling instead of failing.
     */
    private int feedRows() {
        Dialog popup = ShadowDialog.getLatestDialog();
        if (popup == null) return -1;
        FeedListFragment page = find(popup.getWindow().getDecorView(), FeedListFragment.class);
        return page == null || !page.attached ? -1 : page.adapter.getItemCount();
    }

    private String first() {
        FeedListFragment page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), FeedListFragment.class);
        return page.adapter.getItemCount() == 0 ? null : page.adapter.getItems().get(0).getTitle();
    }

    /**
     * Returns -1 unless a showing popup has a pager with an adapter; otherwise returns the
     * adapter's item count.
     */
    private int bannerPages() {
        Dialog popup = ShadowDialog.getLatestDialog();
        if (popup == null || !popup.isShowing()) return -1;
        RecyclerView pager = popup.findViewById(R.id.pager_layout);
        return pager == null || pager.getAdapter() == null ? -1 : pager.getAdapter().getItemCount();
    }

    /**
     * Returns the text of the error layout's first child, but only while that layout is visible.
     */
    private String errorText() {
        Dialog popup = ShadowDialog.getLatestDialog();
        ViewGroup error = popup == null ? null : popup.findViewById(R.id.error_layout);
        if (error == null || error.getVisibility() != View.VISIBLE) return null;
        return ((TextView) error.getChildAt(0)).getText().toString();
    }

    private FeedWriteFragment writer() {
        Dialog popup = ShadowDialog.getLatestDialog();
        return popup == null ? null : find(popup.getWindow().getDecorView(), FeedWriteFragment.class);
    }

    /** The lounge popup's web page once shown; null while none is. */
    private WebViewFragment webPage() {
        // Looks through every dialog shown so far and returns the first showing one that holds a
        // WebViewFragment.
        for (Dialog popup : ShadowDialog.getShownDialogs()) {
            WebViewFragment page = popup.isShowing() ? find(popup.getWindow().getDecorView(), WebViewFragment.class) : null;
            if (page != null) return page;
        }
        return null;
    }

    /**
     * Waits for a detail page: the web view loads the lounge's start page, which, once loaded, is
     * handed the detail page by script; that script call.
     */
    private String detailShown() throws Exception {
        // The page counts as ready once the fragment has an OAuth landing URL.
        waitFor(() -> webPage() != null && webPage().getOauthLandingUrl() != null);
        WebViewFragment page = webPage();
        assertEquals(server.url() + "sdkDetail", shadowOf(page.webView).getLastLoadedUrl());
        // A page of another origin that finishes first is handed nothing.
        page.onPageFinished(page.webView, "https://elsewhere.test/login");
        assertEquals(server.url() + "sdkDetail", shadowOf(page.webView).getLastLoadedUrl());
        // Finishing with the page's own URL makes the fragment load the detail script. That
        // javascript call becomes the last loaded URL, which callers match by its ending.
        page.onPageFinished(page.webView, shadowOf(page.webView).getLastLoadedUrl());
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    /**
     * Depth-first search of the view tree that checks the view itself before its children and
     * returns the first match, or null.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
