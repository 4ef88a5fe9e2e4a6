package com.wellevia.global.base.skin.deplopyer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.wellevia.global.base.skin.SkinAttr;
import com.wellevia.global.base.utils.DrawableUtils;

/**
 * Skin applier for a ListView's divider. A color attribute becomes a ColorDrawable divider at the
 * old divider height, and a drawable attribute is set as the divider directly.
 */
public class ListViewDeployer implements SkinApplier {

  @Override
  public void apply(Context context, View view, SkinAttr skinAttribute) {
    if (!(view instanceof ListView)) {
      return;
    }
    ListView listView = (ListView) view;
    if ("color".equals(skinAttribute.attrValueTypeName)) {
        int color = DrawableUtils.getColor(context, skinAttribute.attrValueRefName);
        // setDivider resets the divider height from the new drawable's intrinsic height, which a
        // ColorDrawable does not have, so the old height is saved and restored, e.g. 2 stays 2.
        int divideHeight = listView.getDividerHeight();
        listView.setDivider(new ColorDrawable(color));
        listView.setDividerHeight(divideHeight);
    } else if ("drawable".equals(skinAttribute.attrValueTypeName)) {
        // No height is restored here, so the divider takes the drawable's intrinsic height.
        listView.setDivider(DrawableUtils.getDrawable(context, skinAttribute.attrValueRefName));
    }
  }
}
