/*
 * Launcher activity that finds a game activity class by reflection and reads manifest meta-data
 * for splash, UI hiding, display cutout and build configuration. It decides from API level,
 * manufacturer and model whether the cutout may be used, then builds an intent to that class
 * carrying the incoming extras, action and data. The game activity is started only from the agree
 * callback that the terms SDK's openUserTerm receives. That callback may wait so the splash stays
 * up for a minimum time, and it finishes this activity with fade transitions.
 */
package com.evrivel.ue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.OneGlobalSDK;
import com.wellevia.one.global.bean.TermConfig;

public class LaunchActivity extends Activity {
    /**
     * Built in onCreate before openUserTerm is called and read later by the agree callback and its
     * delayed runnable. It is a field so those anonymous classes can reach it.
     */
    Intent launchIntent = null;

    /**
     * getIdentifier gives 0 when no drawable has that name, and the catch also yields 0, so
     * callers see 0 for any failed lookup.
     */
    public static int getDrawableId(Context context, String resourceName) {
        try {
            return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
        } catch (Exception unused) {
            return 0;
        }
    }

    /**
     * Returns 0 on a missing animation or failure; overridePendingTransition treats 0 as no
     * animation, so a missing fade resource just drops the transition.
     */
    public static int getAnimationId(Context context, String resourceName) {
        try {
            return context.getResources().getIdentifier(resourceName, "anim", context.getPackageName());
        } catch (Exception unused) {
            return 0;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String packageName = getPackageName();
        PackageManager packageManager = getPackageManager();
        // A launcher MAIN intent arriving when this is not the task root means the task already
        // holds an activity. Finishing returns the user to it instead of starting the game a
        // second time.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory("android.intent.category.LAUNCHER") && "android.intent.action.MAIN".equals(action)) {
                finish();
                return;
            }
        }
        // The splash image is shown only when the meta-data flag is true (default false); the
        // package-lookup failure is ignored and no splash is set.
        try {
            // Immersive fullscreen flags
            getWindow().getDecorView().setSystemUiVisibility(3846);
            if (getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean("com.evrivel.ue.LaunchActivity.bShowSplashBackGroundImage", false)) {
                ImageView imageView = new ImageView(this);
                imageView.setImageResource(getDrawableId(this, "splashscreen_landscape"));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                setContentView(imageView);
            }
        } catch (PackageManager.NameNotFoundException unused) {
        }
        // These defaults hold if neither candidate class exists or the meta-data lookup fails.
        Class<?> gameActivityClass = null;
        boolean shouldHideUI = false;
        boolean useDisplayCutout = false;
        boolean isShipping = false;
        // The meta-data keys are read only after the first candidate class loads. If the class is
        // missing, gameActivityClass stays null and the second candidate is tried.
        try {
            gameActivityClass = Class.forName("com.evrivel.ue4.GameActivity");
            Bundle metaData = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            if (metaData.containsKey("com.evrivel.ue4.GameActivity.bShouldHideUI")) {
                shouldHideUI = metaData.getBoolean("com.evrivel.ue4.GameActivity.bShouldHideUI");
            }
            if (metaData.containsKey("com.evrivel.ue4.GameActivity.bUseDisplayCutout")) {
                useDisplayCutout = metaData.getBoolean("com.evrivel.ue4.GameActivity.bUseDisplayCutout");
            }
            if (metaData.containsKey("com.evrivel.ue4.GameActivity.BuildConfiguration")) {
                isShipping = metaData.getString("com.evrivel.ue4.GameActivity.BuildConfiguration").equals("Shipping");
            }
        } catch (ClassNotFoundException unused) {
            Log.i("LaunchActivity", "it is not ue4 game");
        } catch (PackageManager.NameNotFoundException unused) {
        }
        // The second candidate is tried only when the first class was not found, and it reads its
        // own key prefix.
        if (gameActivityClass == null) {
            try {
                gameActivityClass = Class.forName("com.evrivel.unreal.GameActivity");
                Bundle metaData = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
                if (metaData.containsKey("com.evrivel.unreal.GameActivity.bShouldHideUI")) {
                    shouldHideUI = metaData.getBoolean("com.evrivel.unreal.GameActivity.bShouldHideUI");
                }
                if (metaData.containsKey("com.evrivel.unreal.GameActivity.bUseDisplayCutout")) {
                    useDisplayCutout = metaData.getBoolean("com.evrivel.unreal.GameActivity.bUseDisplayCutout");
                }
                if (metaData.containsKey("com.evrivel.unreal.GameActivity.BuildConfiguration")) {
                    isShipping = metaData.getString("com.evrivel.unreal.GameActivity.BuildConfiguration").equals("Shipping");
                }
            } catch (ClassNotFoundException unused) {
                Log.i("LaunchActivity", "it is not ue5 game");
            } catch (PackageManager.NameNotFoundException unused) {
            }
        }
        // Reapplies the same immersive flags set before the splash was shown.
        if (shouldHideUI) {
            getWindow().getDecorView().setSystemUiVisibility(3846);
        }
        // disableCutout starts true below API 30 and false from 30 on. The branches below clear it
        // for listed manufacturers and model prefixes. One manufacturer's branch also clears it
        // for any model once the API level is 28 or higher. Because of the negated equality test,
        // one manufacturer reaches the last else-if, where only one model prefix clears it.
        // Example: API 29, a listed manufacturer and a listed prefix leave disableCutout false, so
        // the meta-data value stands.
        int sdkInt = Build.VERSION.SDK_INT;
        // Below API 30 the display cutout is only used on the listed manufacturers and models
        boolean disableCutout = sdkInt < Build.VERSION_CODES.R;
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equals("HUAWEI")) {
            disableCutout = false;
        } else if (manufacturer.equals("HMD Global")) {
            if (Build.MODEL.equals("Nokia 8.1")) {
                disableCutout = false;
            }
        } else if (manufacturer.equals("samsung")) {
            String model = Build.MODEL;
            if (model.startsWith("SM-G970") || model.startsWith("SM-G973") || model.startsWith("SM-G975") || model.startsWith("SC-03L") || model.startsWith("SCV41") || model.startsWith("SC-04L") || model.startsWith("SCV42") || model.startsWith("SM-N97") || model.startsWith("SM-F700") || model.startsWith("SM-G98") || model.startsWith("SCV47") || model.startsWith("SCG01") || model.startsWith("SCG02") || model.startsWith("SC-51A") || model.startsWith("SC-52A") || sdkInt >= Build.VERSION_CODES.P) {
                disableCutout = false;
            }
        } else if (!manufacturer.equals("Xiaomi")) {
            if (manufacturer.equals("OnePlus")) {
                String model = Build.MODEL;
                if (model.startsWith("KB2000") || model.startsWith("KB2001") || model.startsWith("KB2003") || model.startsWith("KB2005") || model.startsWith("KB2007") || model.startsWith("LE2110") || model.startsWith("LE2111") || model.startsWith("LE2113") || model.startsWith("LE2115") || model.startsWith("LE2117") || model.startsWith("LE2119") || model.startsWith("LE2100") || model.startsWith("LE2101") || model.startsWith("LE2120") || model.startsWith("LE2121") || model.startsWith("LE2123") || model.startsWith("LE2125") || model.startsWith("LE2127") || model.startsWith("IN2020") || model.startsWith("IN2021") || model.startsWith("IN2023") || model.startsWith("IN2025") || model.startsWith("IN2010") || model.startsWith("IN2011") || model.startsWith("IN2013") || model.startsWith("IN2015") || model.startsWith("IN2017") || model.startsWith("IN2019") || model.startsWith("AC2001") || model.startsWith("AC2003") || model.startsWith("BE2025") || model.startsWith("BE2026") || model.startsWith("BE2028") || model.startsWith("BE2029")) {
                    disableCutout = false;
                }
            }
        } else if (Build.MODEL.startsWith("POCOPHONE F1")) {
            disableCutout = false;
        }
        if (disableCutout) {
            useDisplayCutout = false;
        }
        // Short-edges cutout mode needs API 28. Below that the flag is cleared so the game
        // activity is not told to use the cutout.
        if (useDisplayCutout) {
            if (sdkInt >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                DisplayCutoutHelper.setLayoutInDisplayCutoutMode(attributes, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
                getWindow().setAttributes(attributes);
            } else {
                useDisplayCutout = false;
            }
        }
        // The empty intent is only a placeholder: the launch path below runs only when a class was
        // found.
        this.launchIntent = gameActivityClass != null ? new Intent(this, gameActivityClass) : new Intent();
        this.launchIntent.putExtras(getIntent());
        // No activity transition animation
        this.launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The flags travel as the string "true", not as booleans, so the receiver must read them
        // as strings.
        if (shouldHideUI) {
            this.launchIntent.putExtra("ShouldHideUI", "true");
        }
        if (useDisplayCutout) {
            this.launchIntent.putExtra("UseDisplayCutout", "true");
        }
        Intent sourceIntent = getIntent();
        Bundle extras = sourceIntent.getExtras();
        if (extras != null) {
            this.launchIntent.putExtras(extras);
        }
        // The action is copied only when present, so the new intent keeps no action otherwise.
        String action = sourceIntent.getAction();
        if (action != null) {
            this.launchIntent.setAction(action);
        }
        // A link that opened the game (its event deep link) goes on to the game activity.
        this.launchIntent.setData(sourceIntent.getData());
        // Black background, immersive flags and, on API 28+, short-edges mode apply to this
        // launcher window regardless of useDisplayCutout. The game's own choice travels in the
        // intent extra.
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        getWindow().getDecorView().setSystemUiVisibility(3846);
        if (sdkInt >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            DisplayCutoutHelper.setLayoutInDisplayCutoutMode(attributes, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            getWindow().setAttributes(attributes);
        }
        if (gameActivityClass != null) {
            // startTime is taken before the terms screen opens, so time spent on it counts toward
            // the splash minimum. Example: showTime 500 and agreement after 200 ms give a 300 ms
            // delay; agreement after 800 ms gives none.
            final long startTime = System.currentTimeMillis();
            // Final copy so the anonymous callback can capture the build configuration.
            final boolean isShippingBuild = isShipping;
            OneGlobalSDK.getDefault().openUserTerm(this, new TermConfig.Builder().setGameActivityClass(gameActivityClass).setAgreeUserTermCallback(new IOneGlobalSDKCallback.IAgreeUserTermCallback() {
                @Override
                public void agree() {
                    int exitAnim;
                    int enterAnim;
                    long currentTimeMillis = System.currentTimeMillis();
                    try {
                        Bundle bundle = LaunchActivity.this.getPackageManager().getApplicationInfo(LaunchActivity.this.getPackageName(), PackageManager.GET_META_DATA).metaData;
                        if (bundle.getBoolean("com.evrivel.ue.LaunchActivity.bShowSplashBackGroundImage", false)) {
                            // A missing key gives 500, and a zero or negative value is replaced by
                            // 500, so the minimum is always positive.
                            int showTime = bundle.getInt("com.evrivel.ue.LaunchActivity.showTime", 500);
                            if (showTime <= 0) {
                                showTime = 500;
                            }
                            long showTimeMillis = showTime;
                            long elapsed = currentTimeMillis - startTime;
                            // Keep the splash screen up for at least the configured time
                            if (elapsed < showTimeMillis) {
                                // Delay logging is skipped for Shipping builds.
                                if (!isShippingBuild) {
                                    Log.i("LaunchActivity", "delay:" + (showTimeMillis - (currentTimeMillis - startTime)));
                                }
                                // Runs on the main looper. startActivity and finish come first
                                // because overridePendingTransition must directly follow them to
                                // take effect.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LaunchActivity.this.startActivity(LaunchActivity.this.launchIntent);
                                        LaunchActivity.this.finish();
                                        LaunchActivity.this.overridePendingTransition(LaunchActivity.getAnimationId(LaunchActivity.this, "ue_fade_in"), LaunchActivity.getAnimationId(LaunchActivity.this, "ue_fade_out"));
                                    }
                                }, showTimeMillis - (currentTimeMillis - startTime));
                                // Returning skips the shared overridePendingTransition below,
                                // since the runnable applies its own.
                                return;
                            }
                            // Reached when the splash has already been up for at least showTime,
                            // so the game starts immediately.
                            if (!isShippingBuild) {
                                Log.i("LaunchActivity", "no delay:" + (showTimeMillis - (currentTimeMillis - startTime)));
                            }
                            LaunchActivity.this.startActivity(LaunchActivity.this.launchIntent);
                            LaunchActivity.this.finish();
                            enterAnim = LaunchActivity.getAnimationId(LaunchActivity.this, "ue_fade_in");
                            exitAnim = LaunchActivity.getAnimationId(LaunchActivity.this, "ue_fade_out");
                        } else {
                            LaunchActivity.this.startActivity(LaunchActivity.this.launchIntent);
                            LaunchActivity.this.finish();
                            enterAnim = LaunchActivity.getAnimationId(LaunchActivity.this, "ue_fade_in");
                            exitAnim = LaunchActivity.getAnimationId(LaunchActivity.this, "ue_fade_out");
                        }
                        LaunchActivity.this.overridePendingTransition(enterAnim, exitAnim);
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.i("LaunchActivity", e.getMessage());
                        LaunchActivity.this.startActivity(LaunchActivity.this.launchIntent);
                        LaunchActivity.this.finish();
                        LaunchActivity.this.overridePendingTransition(LaunchActivity.getAnimationId(LaunchActivity.this, "ue_fade_in"), LaunchActivity.getAnimationId(LaunchActivity.this, "ue_fade_out"));
                    }
                }
            }).build());
        } else {
            // With no candidate class nothing is started, and this activity stays open.
            Log.e("LaunchActivity", "it is not ue4 or ue5 game");
        }
    }
}
