/*
 * Keeps one process-wide holder for an application Context and a weakly held Activity. getActivity
 * returns the cached Activity while it is still reachable. Otherwise it looks up the current
 * activity by reflection, trying the Unreal game activity classes first and the Unity player
 * second, and caches whatever it finds. getInstance hands out the single instance through a lazy
 * holder class.
 */
package sdk.bridge;

import android.app.Activity;
import android.content.Context;

import com.evrivel.ue4.GameActivity;

import java.lang.ref.WeakReference;

class ActivityHolder {

    /**
     * Only the application context is stored (see setContext), so keeping this field does not hold
     * on to an Activity.
     */
    private Context context;
    /**
     * Held weakly so the holder does not keep a finished Activity alive; getActivity looks it up
     * again once the reference is cleared.
     */
    private WeakReference<Activity> activityRef;

    private ActivityHolder() {
    }

    public static ActivityHolder getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Tries the com.evrivel.ue4 class first, then com.evrivel.unreal by reflection. Any
     * exception from either lookup yields null.
     */
    private static Activity findUnrealActivity() {
        try {
            return (Activity) GameActivity.class.getMethod("Get").invoke(null);
        } catch (Exception ignored) {
        }

        try {
            return (Activity) Class.forName("com.evrivel.unreal.GameActivity").getMethod("Get").invoke(null);
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * Reads the static currentActivity field of the Unity player class; any failure prints the
     * stack trace and yields null.
     */
    private static Activity findUnityActivity() {
        try {
            return (Activity) Class.forName("com.unity3d.player.UnityPlayer").getField("currentActivity").get(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Context getContext() {
        return context;
    }

    public void setActivity(Activity act) {
        activityRef = new WeakReference<>(act);
    }

    public void setContext(Context ctx) {
        // A null argument is ignored, so the previously stored context stays in place.
        if (ctx != null) {
            this.context = ctx.getApplicationContext();
        }
    }

    public Activity getActivity() {
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        }
        Activity act = findUnrealActivity();
        if (act == null) {
            act = findUnityActivity();
        }
        if (act != null) {
            // Only a found Activity is cached, so a failed lookup is retried on the next call.
            activityRef = new WeakReference<>(act);
        }
        return act;
    }

    /**
     * The JVM initialises this nested class on the first getInstance call, which creates the
     * instance lazily and exactly once.
     */
    private static class InstanceHolder {
        private static ActivityHolder instance = new ActivityHolder();
    }


}
