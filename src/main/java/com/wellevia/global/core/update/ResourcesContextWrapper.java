/*
 * Context wrapper that returns a Resources object given at construction from getResources and
 * passes every other call to the base context; PatchContextWrapper uses it to supply
 * PatchResources.
 */
package com.wellevia.global.core.update;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

class ResourcesContextWrapper extends ContextWrapper {

    private Resources resources;

    public ResourcesContextWrapper(Context base, Resources resources) {
        super(base);
        this.resources = resources;
    }

    @Override
    public Resources getResources() {
        return resources;
    }

}
