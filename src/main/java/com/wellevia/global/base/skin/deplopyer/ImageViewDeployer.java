package com.wellevia.global.base.skin.deplopyer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.wellevia.global.base.skin.SkinAttribute;
import com.wellevia.global.base.utils.DrawableUtils;

/**
 * A color becomes a ColorDrawable, and mipmap is accepted like drawable. A null result keeps the
 * current image.
 */
public class ImageViewDeployer implements SkinDeployer {

  @Override
  public void apply(Context context, View view, SkinAttribute skinAttribute) {
    if (!(view instanceof ImageView)) {
        return;
    }
    ImageView imageView = (ImageView) view;
    Drawable drawable = null;
    if ("color".equals(skinAttribute.type)) {
        drawable = new ColorDrawable(DrawableUtils.getColor(context, skinAttribute.name));
    } else if ("drawable".equals(skinAttribute.type)
        || "mipmap".equals(skinAttribute.type)) {
        drawable = DrawableUtils.getDrawable(context, skinAttribute.name);
    }
    if (drawable != null) {
        imageView.setImageDrawable(drawable);
    }
  }
}
