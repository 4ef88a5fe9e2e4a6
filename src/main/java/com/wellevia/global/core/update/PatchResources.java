/*
 * Subclasses Resources so both getString variants first look up the id's entry name in the patch
 * store for the current language, and fall back to the built-in string only when no override is
 * found.
 */
package com.wellevia.global.core.update;

import android.content.res.Resources;

import androidx.annotation.NonNull;

class PatchResources extends Resources {

    private final PatchStore store;

    @NonNull
    @Override
    public String getString(int id) throws NotFoundException {
        String overrideString = findPatchedString(id);
        if (overrideString != null) {
            return overrideString;
        }
        return super.getString(id);
    }

    @NonNull
    @Override
    public String getString(int id, Object... formatArgs) throws NotFoundException {
        String overrideString = findPatchedString(id);
        if (overrideString != null) {
            // The override text is used as the format pattern, so its placeholders must match
            // formatArgs just as the built-in string's would.
            return String.format(overrideString, formatArgs);
        }
        return super.getString(id, formatArgs);
    }

    PatchResources(@NonNull Resources res, @NonNull PatchStore store) {
        // Reuses the wrapped object's assets, display metrics and configuration, so every lookup
        // not overridden here resolves as the original would.
        super(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration());
        this.store = store;
    }

    /**
     * Turns the id into its entry name, e.g. app_name for a string declared as app_name, and asks
     * the store under the language computed on every call; an id with no entry name gives null
     * instead of an exception.
     */
    private String findPatchedString(int id) {
        try {
            String name = this.getResourceEntryName(id);

            return store.get(LocaleHelper.currentLanguage(), name);
        } catch (NotFoundException ignored) {
            //ignored,找不到str name
        }
        return null;
    }

}
