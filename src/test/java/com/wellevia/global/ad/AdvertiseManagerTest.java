/*
 * Robolectric tests of AdvertiseManager sending one game event to every tracking library started
 * on it, each of which keeps a list of what it logged. One event name fans out under a per-library
 * prefix, or, for Adjust, to a token looked up by name. Its properties are converted to each
 * library's types. A second test switches AppsFlyer collection off and then on around single logs.
 */
package com.wellevia.global.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.TTBaseEvent;
import com.wellevia.global.base.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdvertiseManagerTest {

    @Test
    public void oneEventReachesEveryStartedRecorderUnderItsOwnName() {
        Context context = RuntimeEnvironment.getApplication();
        // The application context is registered before AdvertiseManager is used.
        AppContextHolder.init(context);
        AdvertiseManager ad = AdvertiseManager.getInstance();
        ad.initFacebook(context);
        ad.initFirebase(context);
        ad.initAdjust(context);
        ad.initTikTok(context);
        ad.startAppsFlyer(context, true, true);
        Map<String, String> tokens = new HashMap<>();
        tokens.put("Create_role", "abc123");
        // Adjust takes a token instead of a name; Create_role maps to abc123.
        ad.registerAdjustEventTokens(tokens);

        Map<String, Object> props = new HashMap<>();
        props.put("level", 3);
        // level 3 stays the Integer 3 for AppsFlyer, becomes the string "3" in Facebook's params
        // and Adjust's partner parameters, and becomes the JSON {"level":3} in TikTok's
        // description.
        ad.trackEvent("Create_role", props);

        AppsFlyerLib.LoggedEvent af = last(AppsFlyerLib.getInstance().loggedEvents());
        assertEquals("af_Create_role", af.name);
        assertEquals(3, af.values.get("level"));
        Bundle fb = last(AppEventsLogger.loggedEvents());
        assertEquals("fb_Create_role", fb.getString("name"));
        assertEquals("3", fb.getBundle("params").getString("level"));
        assertEquals("ge_Create_role", last(FirebaseAnalytics.getInstance(context).loggedEvents()).getString("name"));
        AdjustEvent adjust = last(Adjust.trackedEvents());
        assertEquals("abc123", adjust.getEventToken());
        assertEquals("3", adjust.getPartnerParameters().get("level"));
        TTBaseEvent tt = last(TikTokBusinessSdk.trackedEvents());
        assertEquals("tt_Create_role", tt.getEventName());
        assertEquals("{\"level\":3}", tt.getProperties().get("description"));

        // Names must come without an SDK prefix; the prefix is added per SDK.
        assertThrows(IllegalArgumentException.class, () -> ad.trackEvent("af_Create_role", props));
    }

    @Test
    public void appsFlyerLogsNothingWhileCollectionIsOffAndResumesWhenOn() {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        AdvertiseManager ad = AdvertiseManager.getInstance();
        ad.startAppsFlyer(context, false, true);
        // The count is taken first, so events logged at start or by earlier tests in this process
        // are not counted.
        int before = AppsFlyerLib.getInstance().loggedEvents().size();

        ad.setAppsFlyerCollectionEnabled(context, false);
        ad.logAppsFlyerEvent("open", new HashMap<String, Object>());
        // While collection is off, logging adds nothing.
        assertEquals(before, AppsFlyerLib.getInstance().loggedEvents().size());

        ad.setAppsFlyerCollectionEnabled(context, true);
        ad.logAppsFlyerEvent("open", new HashMap<String, Object>());
        assertEquals("af_open", last(AppsFlyerLib.getInstance().loggedEvents()).name);
        // The AppsFlyer id must be the same on two reads.
        assertEquals(ad.getAppsFlyerId(context), ad.getAppsFlyerId(context));
    }

    /**
     * Returns the last element; throws on an empty list.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
