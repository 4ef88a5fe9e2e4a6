/*
 * Skin applier that colors the status bar of the Window that owns the given view, reading that
 * Window through ReflectionHelper.
 */
package com.wellevia.global.base.skin.deplopyer;

import android.content.Context;
import android.view.View;
import android.view.Window;

import com.wellevia.global.base.skin.ReflectionHelper;
import com.wellevia.global.base.skin.SkinAttr;
import com.wellevia.global.base.utils.DrawableUtils;

public class StatusBarDeployer implements SkinApplier {

  @Override
  public void apply(Context context, View view, SkinAttr skinAttribute) {
    // The window is read from the DecorView's mWindow field
    Window window = (Window) ReflectionHelper.getField(view, "mWindow");
    // Unlike the other appliers, which skip unsuitable views silently, a view with no readable
    // window fails loudly here.
    if (window == null) {
        throw new IllegalArgumentException("view is not a DecorView, cannot get the window");
    }
    // Only color values are applied; other value types leave the status bar as it is.
    if ("color".equals(skinAttribute.attrValueTypeName)) {
        window.setStatusBarColor(DrawableUtils.getColor(context, skinAttribute.attrValueRefName));
    }
  }
}
