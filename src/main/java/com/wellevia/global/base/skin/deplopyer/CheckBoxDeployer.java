package com.wellevia.global.base.skin.deplopyer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;

import com.wellevia.global.base.skin.SkinAttribute;
import com.wellevia.global.base.utils.DrawableUtils;

/**
 * Only "drawable" attributes apply. A null drawable leaves the current button image in place.
 */
public class CheckBoxDeployer implements SkinDeployer {

  @Override
  public void apply(Context context, View view, SkinAttribute skinAttribute) {
    if (!(view instanceof CheckBox)) {
      return;
    }
    CheckBox checkbox = (CheckBox) view;
    Drawable drawable = null;
    if ("drawable".equals(skinAttribute.type)) {
      drawable = DrawableUtils.getDrawable(context, skinAttribute.name);
    }
    if (drawable != null) {
      checkbox.setButtonDrawable(drawable);
    }
  }
}
