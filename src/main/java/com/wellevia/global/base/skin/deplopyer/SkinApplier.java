/*
 * Sets one kind of skin attribute on a view; SkinApplierFactory picks it by attribute name.
 */
package com.wellevia.global.base.skin.deplopyer;

import android.content.Context;
import android.view.View;

import com.wellevia.global.base.skin.SkinAttr;

public interface SkinApplier {
    void apply(Context context, View view, SkinAttr skinAttr);
}
