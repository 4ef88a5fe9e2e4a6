/*
 * Wraps a decoded Bitmap resource in a BitmapDrawable resource by handing it, with the Resources
 * given at construction, to Glide's LazyBitmapDrawableResource. The input resource itself is
 * passed on, not a copy of its bitmap.
 */
package app.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import load.LoadOptions;

import util.Checks;

public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
  private final Resources resources;

  public BitmapDrawableTranscoder(@NonNull Resources resources) {
    this.resources = Checks.checkNotNull(resources);
  }

  @Nullable
  @Override
  public Resource<BitmapDrawable> transcode(@NonNull Resource<Bitmap> toTranscode,
      @NonNull LoadOptions options) {
    return LazyBitmapDrawableResource.obtain(resources, toTranscode);
  }
}
