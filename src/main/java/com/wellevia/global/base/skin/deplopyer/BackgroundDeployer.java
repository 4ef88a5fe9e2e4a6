package com.wellevia.global.base.skin.deplopyer;

import android.content.Context;
import android.view.View;

import com.wellevia.global.base.skin.SkinAttribute;
import com.wellevia.global.base.utils.DrawableUtils;

/**
 * Other types are ignored. A null drawable is passed on unchecked, which clears the background.
 */
public class BackgroundDeployer implements SkinDeployer {

  @Override
  public void apply(Context context, View view, SkinAttribute skinAttribute) {
    if ("color".equals(skinAttribute.type)) {
        view.setBackgroundColor(DrawableUtils.getColor(context, skinAttribute.name));
    } else if ("drawable".equals(skinAttribute.type)) {
        view.setBackground(DrawableUtils.getDrawable(context, skinAttribute.name));
    }
  }
}
