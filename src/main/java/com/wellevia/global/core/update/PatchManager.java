/*
 * Holds the process-wide patch switch and the single PatchStore, and hands out wrapped Resources
 * or Context objects that read from that store. Until init runs, the wrap methods return their
 * argument unchanged and the store is null, so clearPatches and putStrings must only be called
 * after init. ResUpdateManager calls init, then clearPatches, then putStrings for each parsed
 * language.
 */
package com.wellevia.global.core.update;

import android.content.Context;
import android.content.res.Resources;

import java.util.Map;

/**
 * 通过替换Resource
 */
public abstract class PatchManager {

    /**
     * Set once by init and never reset, so every later wrap call returns a patched object.
     */
    private static boolean enabled;
    private static PatchStore store;


    /**
     * 用替换过后的Resources对象再包装一层
     */
    public static Resources wrapResources(Resources resources) {
        // Each call builds a new PatchResources, but all of them share the one store, so strings
        // put later are seen by wrappers made earlier.
        return enabled ? new PatchResources(resources, store) : resources;
    }

    /**
     * Whether downloaded strings replace the built-in ones (set by init).
     */
    public static boolean isEnabled() {
        return enabled;
    }

    public static Context wrapContext(Context context) {
        return enabled ? PatchContextWrapper.create(context, store) : context;
    }

    /**
     * Empties every language at once, not just the current one.
     */
    public static void clearPatches() {
        store.clear();
    }

    private static void initStore() {
        PatchManager.store = new MapPatchStore();
    }

    public static void init(Context context) {
        // Repeat calls return early, so a second init neither replaces the store nor drops strings
        // already put.
        if (enabled) {
            return;
        }
        PatchManager.enabled = true;
        PatchManager.initStore();
    }

    public static void putStrings(String language, Map<String, String> map) {
        store.put(language, map);
    }

}
