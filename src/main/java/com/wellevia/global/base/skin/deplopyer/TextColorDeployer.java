package com.wellevia.global.base.skin.deplopyer;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.skin.SkinAttr;
import com.wellevia.global.base.utils.DrawableUtils;

/**
 * Skin applier that sets a TextView's text color from a color attribute.
 */
public class TextColorDeployer implements SkinApplier {

  @Override
  public void apply(Context context, View view, SkinAttr skinAttribute) {
    if(!(view instanceof TextView)) {
      return;
    }
    TextView textView = (TextView) view;
    if ("color".equals(skinAttribute.attrValueTypeName)) {
        // A ColorStateList is loaded rather than a single color, so state-dependent color
        // selectors keep working.
        textView.setTextColor(DrawableUtils.getColorStateList(context, skinAttribute.attrValueRefName));
    }
  }
}
