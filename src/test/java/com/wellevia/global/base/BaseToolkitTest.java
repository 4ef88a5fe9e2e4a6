/*
 * Robolectric tests of the base toolkit. They cover config lookup with a fallback to resources,
 * BaseActivity and BaseFragment view mapping, skinning and navigation, the loading dialog, a
 * BaseApiClient request reaching a DataObserver, and RxBus keyed delivery. HostActivity shows
 * PageFragment on start. PageFragment binds its views by resource name through annotations, titles
 * itself from its page number, and goes back or closes from its head bar. EchoApi, EchoClient and
 * EchoObserver form the smallest Retrofit client on BaseApiClient and are pointed at a
 * MockWebServer.
 */
package com.wellevia.global.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.net.BaseApiClient;
import com.wellevia.global.base.net.observer.DataObserver;
import com.wellevia.global.base.rxbus.RxBus;
import com.wellevia.global.base.skin.RepeatSkinMapping;
import com.wellevia.global.base.skin.SkinMapping;
import com.wellevia.global.base.ui.BaseActivity;
import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.update.config.ConfigResource;
import com.wellevia.global.base.update.config.GlobalConfigManager;
import com.wellevia.global.base.utils.LoadingDialogUtil;
import com.wellevia.global.base.utils.ServiceAvailabilityUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.http.GET;
import retrofit2.http.Query;

@RunWith(RobolectricTestRunner.class)
public class BaseToolkitTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void configComesFromTheGameConfigAndFallsBackToResources() {
        // After init, getString reads the game config first, so appId comes back as the id passed
        // in.
        GlobalConfigManager.getInstance().init(context, "10001");
        assertTrue(GlobalConfigManager.getInstance().isInitialized());
        assertEquals("10001", ConfigResource.getString(context, "appId"));
        assertTrue(ServiceAvailabilityUtil.isEuArea(context));
        // Absent from the config: the string resource of that name answers.
        assertEquals("Back", ConfigResource.getString(context, "global_lib_back"));
        // An array missing from both the config and the resources gives null rather than throwing.
        assertNull(ConfigResource.getStringArray(context, "no_such_array"));
    }

    public static class HostActivity extends BaseActivity {
        @Override
        protected void onInitData(Intent intent) {
            // The fragment class is set here so that onInitViews can switch to it with whatever
            // bundle the base class holds.
            mFragmentClazz = PageFragment.class;
        }

        @Override
        protected void onInitViews() {
            switchFragment(mFragmentClazz, mFragmentBundle);
        }
    }

    public static class PageFragment extends BaseFragment {
        /**
         * Views are found by resource name and type rather than by R ids. The skin mapping colors
         * the head title's text from the named color resource, which the test then checks.
         */
        @ViewMapping(str_ID = "global_nav_bar_other_ways", type = "id")
        @RepeatSkinMapping({
                @SkinMapping(attr_refType = "color", attr_refValue = "global_lib_login_title_color", attr_type = "textColor", view_id = "global_head_title")})
        SdkHeadTitleView title;

        @ViewMapping(str_ID = "global_recycle_login_type", type = "id")
        RecyclerView list;

        Bundle result;

        @Override
        protected String getLayoutId() {
            return "global_fragment_login_other_ways";
        }

        @Override
        protected void onInitData() {
        }

        @Override
        protected void onInitView() {
            // getInt returns 0 for a missing key, so the first page, started without a page
            // number, reads "Page 0".
            title.setTitleText("Page " + getPreviousBundle().getInt("page"));
            title.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
                @Override
                public void clickNavBack() {
                    Bundle data = new Bundle();
                    data.putString("from", title.toString());
                    // goBack hands this bundle to the earlier page's onFragmentResult.
                    goBack(data);
                }

                @Override
                public void clickNavClose() {
                    finishSelf();
                }
            });
        }

        @Override
        protected void onFragmentResult(Bundle data) {
            // Stored so the test can see that the back data reached the first page.
            result = data;
        }
    }

    @Test
    public void baseScreenMapsViewsSwitchesGoesBackAndCloses() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity activity = controller.get();
        // The only fragment present after setup.
        PageFragment first = (PageFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertNotNull(first.list);
        TextView titleText = activity.findViewById(ResourceHelper.getViewId(activity, "global_head_title"));
        assertEquals("Page 0", titleText.getText().toString());
        assertEquals(activity.getColor(ResourceHelper.getColorId(activity, "global_lib_login_title_color")),
                titleText.getCurrentTextColor());

        Bundle args = new Bundle();
        args.putInt("page", 1);
        // The new page is then looked up by its class name as tag; its title reads "Page 1" from
        // the passed bundle.
        first.switchFragment(PageFragment.class, args);
        PageFragment second = (PageFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PageFragment.class.getName());
        assertEquals("Page 1", ((TextView) second.getView().findViewById(
                ResourceHelper.getViewId(activity, "global_head_title"))).getText().toString());

        // Back on the second page returns to the first page, which receives the back data, and the
        // activity keeps running.
        second.getView().findViewById(ResourceHelper.getViewId(activity, "global_head_nav_back")).performClick();
        assertNotNull(first.result);
        assertFalse(activity.isFinishing());

        // Close on the first page finishes the host activity.
        first.getView().findViewById(ResourceHelper.getViewId(activity, "global_head_nav_close")).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadingDialogShowsAndHides() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        LoadingDialog dialog = LoadingDialogUtil.showLoadingDialog(activity);
        assertTrue(dialog.isShowing());
        // The dialog is shown through the normal Dialog path, so Robolectric records it as the
        // latest.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
        View spinner = dialog.findViewById(ResourceHelper.getViewId(activity, "base_progress_bar"));
        assertEquals(View.VISIBLE, spinner.getVisibility());
        LoadingDialogUtil.dismissLoadingDialog(dialog);
        assertFalse(dialog.isShowing());
        // Dismissing also sets the spinner to GONE.
        assertEquals(View.GONE, spinner.getVisibility());
    }

    interface EchoApi {
        @GET("echo")
        Observable<Echo> echo(@Query("name") String name);
    }

    static class Echo {
        String name;
    }

    static class EchoClient extends BaseApiClient {
        /**
         * Static so the test can set it once the mock server has chosen its port.
         */
        static String url;

        @Override
        protected String getBaseUrl() {
            return url;
        }

        @Override
        protected OkHttpClient.Builder getClientBuilder() {
            return new OkHttpClient.Builder();
        }
    }

    /**
     * onNext casts each item and passes it to onSuccess; failures arrive in onError as a code and
     * a message.
     */
    static class EchoObserver extends DataObserver<Echo> {
        final List<String> seen = new ArrayList<>();

        EchoObserver(Context context) {
            super(context);
        }

        @Override
        public void onNext(Object o) {
            onSuccess((Echo) o);
        }

        @Override
        protected String setTag() {
            return "echo";
        }

        @Override
        protected void onSuccess(Echo response) {
            seen.add("ok " + response.name);
        }

        @Override
        protected void onError(int code, String msg) {
            seen.add(code + " " + msg);
        }
    }

    @Test
    public void requestGoesThroughInterceptorsAndReachesTheObserver() throws Exception {
        AppContextHolder.init(context);
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"name\":\"kim\"}"));
            // The second response is a 500, which reaches onError as code -1 with the HTTP status
            // line.
            server.enqueue(new MockResponse().setResponseCode(500));
            server.start();
            EchoClient.url = server.url("/").toString();
            EchoApi api = new EchoClient().createService(EchoApi.class);

            EchoObserver observer = new EchoObserver(context);
            api.echo("kim").subscribe(observer);
            api.echo("lee").subscribe(observer);

            // The list is checked right after subscribing, so both calls must have finished on
            // this thread.
            assertEquals("[ok kim, -1 HTTP 500 Server Error]", observer.seen.toString());
            // Only the first request is taken; the name goes out as a query parameter.
            assertEquals("/echo?name=kim", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        }
    }

    @Test
    public void rxBusDeliversKeyedEventsToItsSubscriber() {
        List<String> got = new ArrayList<>();
        // Subscribes under tag "test" to key wechat_auth with String payloads.
        RxBus.getInstance().doSubscribe("test", "wechat_auth", String.class, got::add);
        // A post to another key is not delivered.
        RxBus.getInstance().post("other_key", "ignored");
        RxBus.getInstance().post("wechat_auth", "code-1");
        // After unRegister by tag, posts to the key no longer arrive, so "late" is not received.
        RxBus.getInstance().unRegister("test");
        RxBus.getInstance().post("wechat_auth", "late");
        assertEquals(1, got.size());
        assertEquals("code-1", got.get(0));
    }
}
