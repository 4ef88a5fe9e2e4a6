/*
 * Declares one conversion step from a resource of type Z to a resource of type R. Implementations
 * may return null.
 */
package app.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;
import load.LoadOptions;

public interface ResourceTranscoder<Z, R> {
  @Nullable
  Resource<R> transcode(@NonNull Resource<Z> toTranscode,
      @NonNull LoadOptions options);
}
