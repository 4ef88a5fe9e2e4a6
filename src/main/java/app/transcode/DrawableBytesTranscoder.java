/*
 * Converts a Drawable resource to bytes by picking a delegate from the drawable's runtime type.
 * Bitmap drawables go to the bitmap transcoder and GIF drawables go to the GIF transcoder; any
 * other drawable gives null. Both delegates come from the caller. The pool is used only to wrap a
 * BitmapDrawable's bitmap as a Resource.
 */
package app.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import load.LoadOptions;
import pool.BitmapReusePool;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
  private final BitmapReusePool bitmapPool;
  private final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
  private final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

  public DrawableBytesTranscoder(
      @NonNull BitmapReusePool bitmapPool,
      @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
      @NonNull ResourceTranscoder<GifDrawable, byte[]> gifTranscoder) {
    this.bitmapPool = bitmapPool;
    this.bitmapTranscoder = bitmapTranscoder;
    this.gifTranscoder = gifTranscoder;
  }

  @Nullable
  @Override
  public Resource<byte[]> transcode(
      @NonNull Resource<Drawable> toTranscode,
      @NonNull LoadOptions options) {
    Drawable drawable = toTranscode.get();
    if (drawable instanceof BitmapDrawable) {
      // A new BitmapResource is built from the drawable's bitmap, tied to the pool. The bitmap
      // transcoder therefore receives a Bitmap resource rather than the original Drawable
      // resource.
      return bitmapTranscoder.transcode(
              BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool),
          options);
    } else if (drawable instanceof GifDrawable) {
      // The GIF path passes the original resource, recast to the GIF type by castToGif, instead of
      // building a new wrapper.
      return gifTranscoder.transcode(castToGif(toTranscode), options);
    } else {
      // We can only handle BitmapDrawables and GifDrawables.
      return null;
    }
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  @NonNull
  private static Resource<GifDrawable> castToGif(@NonNull Resource<Drawable> toCast) {
    // Safe because the caller has checked that the drawable is a GifDrawable.
    return (Resource<GifDrawable>) (Resource) toCast;
  }
}
