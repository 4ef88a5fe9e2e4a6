package com.wellevia.global.base.skin.deplopyer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.wellevia.global.base.skin.SkinAttr;
import com.wellevia.global.base.utils.DrawableUtils;

/**
 * Skin applier for an ImageView's content. A color attribute becomes a ColorDrawable, and a
 * drawable or mipmap attribute is looked up by resource name before being set with
 * setImageDrawable.
 */
public class ImageViewDeployer implements SkinApplier {

  @Override
  public void apply(Context context, View view, SkinAttr skinAttribute) {
    if (!(view instanceof ImageView)) {
        return;
    }
    ImageView imageView = (ImageView) view;
    Drawable drawable = null;
    if ("color".equals(skinAttribute.attrValueTypeName)) {
        drawable = new ColorDrawable(DrawableUtils.getColor(context, skinAttribute.attrValueRefName));
    } else if ("drawable".equals(skinAttribute.attrValueTypeName)
        || "mipmap".equals(skinAttribute.attrValueTypeName)) {
        drawable = DrawableUtils.getDrawable(context, skinAttribute.attrValueRefName);
    }
    // Other value types or a null lookup result keep the current image, and views that are not an
    // ImageView are skipped.
    if (drawable != null) {
        imageView.setImageDrawable(drawable);
    }
  }
}
