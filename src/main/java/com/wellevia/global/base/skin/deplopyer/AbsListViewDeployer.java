/*
 * Skin applier that replaces an AbsListView's item selector. A color attribute becomes a
 * ColorDrawable, and a drawable attribute is looked up by resource name through DrawableUtils.
 */
package com.wellevia.global.base.skin.deplopyer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;

import com.wellevia.global.base.skin.SkinAttr;
import com.wellevia.global.base.utils.DrawableUtils;

public class AbsListViewDeployer implements SkinApplier {

  @Override
  public void apply(Context context, View view, SkinAttr skinAttribute) {
    if (!(view instanceof AbsListView)) {
        return;
    }
    Drawable drawable = null;
    if ("color".equals(skinAttribute.attrValueTypeName)) {
        drawable = new ColorDrawable(DrawableUtils.getColor(context, skinAttribute.attrValueRefName));
    } else if ("drawable".equals(skinAttribute.attrValueTypeName)) {
        drawable = DrawableUtils.getDrawable(context, skinAttribute.attrValueRefName);
    }
    // An unknown value type or a null lookup result leaves the current selector in place, as does
    // a view that is not an AbsListView.
    if (drawable != null) {
        ((AbsListView) view).setSelector(drawable);
    }
  }
}
