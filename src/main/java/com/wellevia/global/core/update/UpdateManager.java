package com.wellevia.global.core.update;

import android.content.res.Resources;

/**
 * The string-patch switch and wrapping under the names the SDK's base screens use; the patches
 * themselves are PatchManager's.
 */
public class UpdateManager {

    private UpdateManager() {
    }

    /**
     * The screen's resources with the downloaded strings in front (unchanged while patches are
     * off).
     */
    public static Resources createWrappedResources(Resources resources) {
        return PatchManager.wrapResources(resources);
    }

    /**
     * Whether screens apply downloaded label texts.
     */
    public static boolean isHotTextEnabled() {
        return PatchManager.isEnabled();
    }
}
