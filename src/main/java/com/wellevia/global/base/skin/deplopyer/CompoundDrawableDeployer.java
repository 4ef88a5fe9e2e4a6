/*
 * Skin applier that puts a drawable or mipmap resource on a TextView's left compound-drawable
 * slot. Any other value type, a null lookup result, or a view that is not a TextView leaves the
 * view unchanged.
 */
package com.wellevia.global.base.skin.deplopyer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.skin.SkinAttr;
import com.wellevia.global.base.utils.DrawableUtils;

public class CompoundDrawableDeployer implements SkinApplier {

  @Override
  public void apply(Context context, View view, SkinAttr skinAttribute) {
    if(!(view instanceof TextView)) {
      return;
    }
    TextView textView = (TextView) view;
    Drawable drawable = null;
    if ("drawable".equals(skinAttribute.attrValueTypeName)
            || "mipmap".equals(skinAttribute.attrValueTypeName)) {
        drawable = DrawableUtils.getDrawable(context, skinAttribute.attrValueRefName);
    }
    if (drawable == null) {
        return;
    }
    // setCompoundDrawables draws using the drawable's current bounds, so they are set here to its
    // intrinsic size, for example 0,0,48,48 for a 48×48 image.
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    // Only the left slot is set; the top, right and bottom drawables are cleared to null.
    textView.setCompoundDrawables(drawable, null, null, null);
  }
}
