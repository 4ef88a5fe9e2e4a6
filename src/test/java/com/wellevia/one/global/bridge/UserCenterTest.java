package com.wellevia.one.global.bridge;

import static com.wellevia.global.core.facade.FacadeInitTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrivel.ue.ShadowNativeHostActivity;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.ui.FragmentAccountBind;
import com.wellevia.global.core.ui.FragmentUserCenter;
import com.wellevia.stub.server.SdkServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The user centre and the account screens it leads to, opened by the engine (openUserCenter) after
 * a login through OneGlobalBridge, and driven as a player taps them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeHostActivity.class)
public class UserCenterTest {
    private final OneGlobalBridgeTest engine = new OneGlobalBridgeTest();
    private final OneGlobalBridge bridge = OneGlobalBridge.getDefault();

    @After
    public void tearDown() throws Exception {
        engine.tearDown();
    }

    /** Starts the game as a guest and opens the user centre. */
    private Activity openCentre() throws Exception {
        engine.startGame();
        bridge.guestLoginByGame(engine.game);
        engine.await("OnLoginSuccessResult");
        bridge.openUserCenter();
        return next();
    }

    /** The screen the SDK started last, created and shown. */
    private static Activity next() {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static View view(Activity screen, String id) {
        View v = screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
        assertNotNull("no view " + id, v);
        return v;
    }

    private static String string(String name) {
        Activity any = Robolectric.buildActivity(Activity.class).get();
        return any.getString(any.getResources().getIdentifier(name, "string", any.getPackageName()));
    }

    private static Fragment top(Activity screen) {
        List<Fragment> shown = ((FragmentActivity) screen).getSupportFragmentManager().getFragments();
        return shown.get(shown.size() - 1);
    }

    /** The labels of the centre's option list, as laid out. */
    private static List<String> options(Activity centre) {
        RecyclerView list = (RecyclerView) view(centre, "rv_center_function");
        layOut(list);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(text(list.getChildAt(i)));
        }
        return labels;
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private static String text(View item) {
        if (item instanceof TextView) {
            return ((TextView) item).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; item instanceof ViewGroup && i < ((ViewGroup) item).getChildCount(); i++) {
            all.append(text(((ViewGroup) item).getChildAt(i)));
        }
        return all.toString();
    }

    private static void tapOption(Activity centre, String label) {
        tapRow((RecyclerView) view(centre, "rv_center_function"), label);
    }

    private static void tapRow(RecyclerView list, String label) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).equals(label)) {
                list.getChildAt(i).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + label + " in " + list);
    }

    @Test
    public void centreShowsItsOptionsAndHidesWhatTheGameHides() throws Exception {
        // The config's login types [0, 1, 2, 8] hide nothing; the game hides "other settings" (8).
        Activity centre = openCentre();
        List<String> shown = options(centre);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(string("global_lib_center_bind_account"),
                string("global_lib_center_other_settings"), string("global_lib_center_legal_item"))));
        assertEquals(View.GONE, view(centre, "img_dev_log").getVisibility());
        centre.finish();

        GlobalSDKUIPlatform.getInstance().hideUserCenterWithOptions(Arrays.asList(8));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        bridge.openUserCenter();
        shown = options(next());
        assertFalse(shown.toString(), shown.contains(string("global_lib_center_other_settings")));
        assertTrue(shown.toString(), shown.contains(string("global_lib_center_bind_account")));
    }

    @Test
    public void optionsStayAfterBackFromASubScreen() throws Exception {
        Activity centre = openCentre();
        List<String> before = options(centre);
        tapOption(centre, string("global_lib_center_bind_account"));
        assertTrue(top(centre) instanceof FragmentAccountBind);
        centre.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(top(centre) instanceof FragmentUserCenter);
        assertEquals(before, options(centre));
    }

    @Test
    public void emailBindReachesTheCentre() throws Exception {
        Activity centre = openCentre();
        tapOption(centre, string("global_lib_center_bind_account"));
        tapRow((RecyclerView) view(centre, "global_account_bind_list"), string("global_lib_bind_email"));
        Activity phone = next();
        ((EditText) view(phone, "global_edit_email")).setText("ann@example.com");
        view(phone, "global_email_btn_next").performClick();
        ShadowLooper.idleMainLooper();
        view(phone, "global_btn_get_verify_code").performClick();
        waitFor(() -> engine.server.captchaFor("ann@example.com") != null);
        ((EditText) view(phone, "global_verification_code")).setText(engine.server.captchaFor("ann@example.com"));
        waitFor(phone::isFinishing);

        // The bind request carried the address encrypted; the account now has it bound.
        UserInfo user = SdkState.getInstance().getUserInfo();
        assertEquals("8", user.getThirdUsers().get(0).getThirdType());
        assertEquals("ann@example.com", user.getThirdUsers().get(0).getThirdEmail());
    }

    @Test
    public void engineBindsAThirdAccountToThePlayer() throws Exception {
        // InfiPlay signs in on its web page, whose address the config names.
        engine.server = new SdkServer(18080).start();
        Map<String, Object> infiPlay = new HashMap<>();
        infiPlay.put("loginUrl", CipherUtils.encrypt("http://127.0.0.1:18080/infiplay"));
        engine.server.setConfig("thirdAccountConfigBean", Collections.singletonMap("infiPlayConfig", infiPlay));
        engine.startGame();
        bridge.guestLoginByGame(engine.game);
        engine.await("OnLoginSuccessResult");
        String uid = SdkState.getInstance().getUserInfo().getUid();

        bridge.bindThirdAccount(15, 5L); // the engine's InfiPlay
        ShadowLooper.idleMainLooper();
        Intent page = shadowOf(engine.game).getNextStartedActivityForResult().intent;
        shadowOf(engine.game).receiveResult(page, Activity.RESULT_OK, new Intent()
                .putExtra("redirectUrl", "https://infiplay.com/oauth/callNative?id=77&fauth=tok&login=Ann"));
        assertEquals("OnBindResult[true, 15, 0, , 5]", engine.await("OnBindResult"));
        assertEquals("16", SdkState.getInstance().getUserInfo().getThirdUsers().get(0).getThirdType());
        assertEquals(uid, SdkState.getInstance().getUserInfo().getUid());
    }
}
