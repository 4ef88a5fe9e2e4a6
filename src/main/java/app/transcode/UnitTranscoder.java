package app.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;
import load.LoadOptions;

public class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z> {
  private static final UnitTranscoder<?> instance = new UnitTranscoder<>();

  /**
   * Returns a transcoder that will always return its input.
   *
   * @param <Z> The type of data being transcoded.
   */
  @SuppressWarnings("unchecked")
  public static <Z> ResourceTranscoder<Z, Z> get() {
    // One shared instance serves every type. The unchecked cast holds because transcode only hands
    // back the resource it was given.
    return (ResourceTranscoder<Z, Z>) instance;
  }

  @Nullable
  @Override
  public Resource<Z> transcode(@NonNull Resource<Z> toTranscode,
      @NonNull LoadOptions options) {
    return toTranscode;
  }
}
