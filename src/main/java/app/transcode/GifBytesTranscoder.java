/*
 * Produces a GIF drawable's bytes by turning its backing ByteBuffer into a byte array through
 * ByteBuffers.toByteArray. That array is wrapped as a new resource; the input resource is not
 * recycled here.
 */
package app.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bytes.ByteArrayResource;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import load.LoadOptions;
import util.ByteBuffers;

import java.nio.ByteBuffer;

public class GifBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {

  @Nullable
  @Override
  public Resource<byte[]> transcode(
      @NonNull Resource<GifDrawable> toTranscode,
      @NonNull LoadOptions options) {
    ByteBuffer buf = toTranscode.get().getBuffer();
    return new ByteArrayResource(ByteBuffers.toByteArray(buf));
  }
}
