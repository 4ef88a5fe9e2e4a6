/*
 * Builds a Context whose resources are a PatchResources over the base context's own Resources, by
 * placing a ResourcesContextWrapper between this wrapper and the base; the private constructor
 * leaves create as the only way to build one.
 */
package com.wellevia.global.core.update;

import android.content.Context;
import android.content.ContextWrapper;

class PatchContextWrapper extends ContextWrapper {

    private PatchContextWrapper(Context base, PatchStore store) {
        super(new ResourcesContextWrapper(base, new PatchResources(base.getResources(), store)));
    }

    public static PatchContextWrapper create(Context base, PatchStore store) {
        return new PatchContextWrapper(base, store);
    }

}
