/*
 * Skin applier for any View's background: a color attribute sets a solid color and a drawable
 * attribute sets the looked-up drawable; other value types change nothing.
 */
package com.wellevia.global.base.skin.deplopyer;

import android.content.Context;
import android.view.View;

import com.wellevia.global.base.skin.SkinAttr;
import com.wellevia.global.base.utils.DrawableUtils;

public class BackgroundDeployer implements SkinApplier {

  @Override
  public void apply(Context context, View view, SkinAttr skinAttribute) {
    if ("color".equals(skinAttribute.attrValueTypeName)) {
        view.setBackgroundColor(DrawableUtils.getColor(context, skinAttribute.attrValueRefName));
    } else if ("drawable".equals(skinAttribute.attrValueTypeName)) {
        // There is no null check here, so a null lookup result removes the current background.
        view.setBackground(DrawableUtils.getDrawable(context, skinAttribute.attrValueRefName));
    }
  }
}
