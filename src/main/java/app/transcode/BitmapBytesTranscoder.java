/*
 * Turns a decoded Bitmap resource into compressed image bytes. It uses JPEG at quality 100 unless
 * the caller gives another format and quality.
 */
package app.transcode;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bytes.ByteArrayResource;
import com.bumptech.glide.load.engine.Resource;
import load.LoadOptions;

import java.io.ByteArrayOutputStream;

public class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {

  private final Bitmap.CompressFormat format;
  private final int quality;

  public BitmapBytesTranscoder() {
    this(Bitmap.CompressFormat.JPEG, 100);
  }

  public BitmapBytesTranscoder(
      @NonNull Bitmap.CompressFormat format, int quality) {
    this.format = format;
    this.quality = quality;
  }

  @Nullable
  @Override
  public Resource<byte[]> transcode(
      @NonNull Resource<Bitmap> toTranscode,
      @NonNull LoadOptions options) {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    toTranscode.get().compress(format, quality, os);
    // Compression has to come before this call, because the input resource is released here. The
    // caller should not use it after transcode returns.
    toTranscode.recycle();
    return new ByteArrayResource(os.toByteArray());
  }
}
