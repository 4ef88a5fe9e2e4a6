/*
 * Skin applier that swaps a CheckBox's button drawable for the one named by a drawable attribute.
 * Color values and views that are not a CheckBox are ignored.
 */
package com.wellevia.global.base.skin.deplopyer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;

import com.wellevia.global.base.skin.SkinAttr;
import com.wellevia.global.base.utils.DrawableUtils;

public class CheckBoxDeployer implements SkinApplier {

  @Override
  public void apply(Context context, View view, SkinAttr skinAttribute) {
    if (!(view instanceof CheckBox)) {
      return;
    }
    CheckBox checkbox = (CheckBox) view;
    Drawable drawable = null;
    if ("drawable".equals(skinAttribute.attrValueTypeName)) {
      drawable = DrawableUtils.getDrawable(context, skinAttribute.attrValueRefName);
    }
    // A null lookup result leaves the existing button drawable in place.
    if (drawable != null) {
      checkbox.setButtonDrawable(drawable);
    }
  }
}
