package com.wellevia.global.base.skin.deplopyer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.skin.SkinAttribute;
import com.wellevia.global.base.utils.DrawableUtils;

public class CompoundDrawableDeployer implements SkinDeployer {

  @Override
  public void apply(Context context, View view, SkinAttribute skinAttribute) {
    if(!(view instanceof TextView)) {
      return;
    }
    TextView textView = (TextView) view;
    Drawable drawable = null;
    if ("drawable".equals(skinAttribute.type)
            || "mipmap".equals(skinAttribute.type)) {
        drawable = DrawableUtils.getDrawable(context, skinAttribute.name);
    }
    if (drawable == null) {
        return;
    }
    // setCompoundDrawables draws nothing without bounds, so the intrinsic size is set first.
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    // Sets only the left drawable and clears any top, right and bottom ones.
    textView.setCompoundDrawables(drawable, null, null, null);
  }
}
