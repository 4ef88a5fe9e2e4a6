package com.wellevia.global.base.skin.deplopyer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import com.wellevia.global.base.skin.SkinAttr;
import com.wellevia.global.base.utils.DrawableUtils;

/**
 * Skin applier that sets a ProgressBar's indeterminate drawable from a color or drawable
 * attribute. The determinate progress drawable is not touched.
 */
public class ProgressBarDeployer implements SkinApplier {

  @Override
  public void apply(Context context, View view, SkinAttr skinAttribute) {
    if(!(view instanceof ProgressBar)) {
      return;
    }
    ProgressBar progressBar = (ProgressBar) view;
    Drawable drawable = null;
    if ("color".equals(skinAttribute.attrValueTypeName)) {
        drawable = new ColorDrawable(DrawableUtils.getColor(context, skinAttribute.attrValueRefName));
    } else if ("drawable".equals(skinAttribute.attrValueTypeName)) {
        drawable = DrawableUtils.getDrawable(context, skinAttribute.attrValueRefName);
    }
    // A null drawable, from an unknown value type or a failed lookup, keeps the current
    // indeterminate drawable; views that are not a ProgressBar are skipped.
    if (drawable != null) {
        progressBar.setIndeterminateDrawable(drawable);
    }
  }
}
