package com.wellevia.global.core.update;

/**
 * The string-patch updater under the name the init and language calls of the facade use; it is
 * ResUpdateManager (update(context) fetches the patch config and loads the current language).
 */
public class GameLanguageUpdater {

    private GameLanguageUpdater() {
    }

    public static ResUpdateManager getInstance() {
        return ResUpdateManager.getInstance();
    }
}
