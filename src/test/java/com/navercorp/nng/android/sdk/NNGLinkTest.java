package com.navercorp.nng.android.sdk;

import static com.wellevia.global.core.facade.FacadeInitTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import a.b.a.a.b.feed.FeedListFragment;
import app.env.Environment;
import navigation.NavigationManager;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class NNGLinkTest {

    private final MockWebServer server = new MockWebServer();
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private volatile int bannerStatus = 200;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The lounge server answers from the request: board list, a board's feeds, the banners.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                paths.add(path);
                String lounge = path.replaceAll(".*/lounges/([^/]+)/.*", "$1");
                if (path.endsWith("/lounges/" + lounge + "/boards")) {
                    return json(200, "{\"boards\":[{\"boardInfo\":{\"boardId\":7,\"title\":\"" + lounge + " notices\"}}]}");
                }
                if (path.contains("/lounges/" + lounge + "/feeds?boardId=")) {
                    String board = path.replaceAll(".*boardId=(\\d+).*", "$1");
                    return json(200, "{\"feeds\":{\"contents\":[{\"feedId\":1,\"title\":\"post of board " + board
                            + "\"}],\"paging\":{\"isLast\":true}}}");
                }
                if (path.endsWith("/banners")) {
                    if (bannerStatus != 200) {
                        return json(bannerStatus, "{\"errorCode\":31,\"errorMessage\":\"lounge " + lounge + " is closed\"}");
                    }
                    return json(200, "{\"templateType\":\"square\",\"layoutType\":\"landscape\",\"bannerGroups\":[{\"bannerType\":\"PAGER\","
                            + "\"bannerItems\":[{\"landingType\":\"FEED\",\"feedId\":3},{\"landingType\":\"BOARD\",\"boardId\":7}]}]}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        Environment.setServerOverride(server.url("/").toString());
        NavigationManager.INSTANCE.reset();

        activity = Robolectric.buildActivity(Activity.class).setup().get();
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
        NNGLink.finishSdk();
        waitFor(() -> true);
        server.shutdown();
    }

    @Test
    public void startBoardOpensThePopupWithTheBoardAndItsFeedsFromTheServer() throws Exception {
        NNGLink.startBoard(activity, 7);

        waitFor(() -> paths.stream().anyMatch(p -> p.contains("/feeds?boardId=7")) && feedRows() == 1);

        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        FeedListFragment page = find(popup.getWindow().getDecorView(), FeedListFragment.class);
        assertNotNull(page);
        // Logged out: the guest board list, then the guest feeds of the board, on the lounge's paths.
        assertTrue(paths.contains("/nng_main_sdk/nng_main_sdk/sdk/v1/lounges/lounge9/boards"));
        assertEquals("lounge9 notices", page.titleView.getText().toString());
        assertEquals("post of board 7", page.adapter.getItems().get(0).getTitle());
        assertTrue(events.contains("loaded"));
    }

    @Test
    public void startHomeShowsTheBannerPagerAndClosingTheLoungeTellsTheGame() throws Exception {
        NNGLink.startHome(activity);

        waitFor(() -> paths.stream().anyMatch(p -> p.endsWith("/lounges/lounge9/banners")) && bannerPages() == 2);

        View pager = ShadowDialog.getLatestDialog().findViewById(R.id.pager_layout);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(events.toString(), "loaded", events.get(0));

        NNGLink.finishSdk();
        waitFor(() -> events.contains("unloaded"));
        assertTrue(events.contains("unloaded"));
    }

    @Test
    public void aBannerErrorShowsTheServersMessage() throws Exception {
        bannerStatus = 404;
        NNGLink.startHome(activity);

        waitFor(() -> errorText() != null && errorText().contains("closed"));

        assertEquals("lounge lounge9 is closed", errorText());
    }

    private int feedRows() {
        Dialog popup = ShadowDialog.getLatestDialog();
        if (popup == null) return -1;
        FeedListFragment page = find(popup.getWindow().getDecorView(), FeedListFragment.class);
        return page == null || !page.attached ? -1 : page.adapter.getItemCount();
    }

    private int bannerPages() {
        Dialog popup = ShadowDialog.getLatestDialog();
        if (popup == null) return -1;
        RecyclerView pager = popup.findViewById(R.id.pager_layout);
        return pager == null || pager.getAdapter() == null ? -1 : pager.getAdapter().getItemCount();
    }

    private String errorText() {
        Dialog popup = ShadowDialog.getLatestDialog();
        ViewGroup error = popup == null ? null : popup.findViewById(R.id.error_layout);
        if (error == null || error.getVisibility() != View.VISIBLE) return null;
        return ((TextView) error.getChildAt(0)).getText().toString();
    }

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

    private static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body);
    }
}
