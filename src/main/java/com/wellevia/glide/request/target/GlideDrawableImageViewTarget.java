package com.wellevia.glide.request.target;

import android.widget.ImageView;

import com.wellevia.glide.load.resource.drawable.GlideDrawable;
import com.wellevia.glide.request.animation.GlideAnimation;

/**
 * A base {@link ViewTarget} that can animate {@link com.wellevia.glide.load.resource.drawable.GlideDrawable}s
 * if they are loaded.
 */
public class GlideDrawableImageViewTarget extends ImageViewTarget<GlideDrawable> {
  /**
   * Both ratios must lie within 5% of 1. A 100x104 view gives about 0.96, which still counts as
   * square.
   */
  private static final float SQUARE_RATIO_MARGIN = 0.05f;
  private int maxLoopCount;

  private GlideDrawable resource;

  /**
   * Sets the {@link ImageView} the resource will be loaded into.
   *
   * @see #GlideDrawableImageViewTarget(ImageView, int)
   *
   * @param view The view to load the resource into.
   */
  public GlideDrawableImageViewTarget(ImageView view) {
    this(view, -1);
  }

  /**
   * Sets the {@link ImageView} the resource will be loaded into.
   *
   * @param view The view to load the resource into.
   * @param maxLoopCount The maximum number of times to loop, -1 to loop continuously.
   */
  public GlideDrawableImageViewTarget(ImageView view, int maxLoopCount) {
    super(view);
    this.maxLoopCount = maxLoopCount;
  }

  @Override
  public void onResourceReady(GlideDrawable resource,
      GlideAnimation<? super GlideDrawable> animation) {
    if (!resource.isAnimated()) {
      // A zero view height makes this Infinity or NaN, and both fail the square test below, so the
      // drawable is then left unwrapped.
      float viewRatio = view.getWidth() / (float) view.getHeight();
      float drawableRatio = resource.getIntrinsicWidth() / (float) resource
          .getIntrinsicHeight();
      if (Math.abs(viewRatio - 1f) <= SQUARE_RATIO_MARGIN
          && Math.abs(drawableRatio - 1f) <= SQUARE_RATIO_MARGIN) {
        // Only still images are squared, with the view width as the side length.
        resource = new SquaringDrawable(resource, view.getWidth());
      }
    }
    // The view receives the drawable first, then it is stored, given its loop count and started.
    // With the one-argument constructor the count is -1, which loops continuously.
    super.onResourceReady(resource, animation);
    this.resource = resource;
    resource.setLoopCount(maxLoopCount);
    resource.start();
  }

  /**
   * {@inheritDoc}
   *
   * <p>
   * Subclasses should call this method to set the {@link android.graphics.drawable.Drawable} to display
   * on the {@link ImageView} and then start any animations. In most cases subclass
   * implementations should be similar to:
   * <pre>{@code
   * void setResource(Drawable resource) {
   *  view.setImageDrawable(resource);
   *  resource.start();
   * }
   * }</pre>
   * </p>
   *
   * @param resource The resource to set on the view.
   */
  @Override
  protected void setResource(GlideDrawable resource) {
    view.setImageDrawable(resource);
  }

  /**
   * Starts an animation on any {@link android.graphics.drawable.Animatable} that is set on the contained
   * {@link ImageView} using {@link #setResource(com.wellevia.glide.load.resource.drawable.GlideDrawable)}.
   */
  @Override
  public void onStart() {
    // This stays null until the first resource is ready, so lifecycle calls before a load do
    // nothing.
    if (resource != null) {
      resource.start();
    }
  }

  /**
   * Stops an animation on any {@link android.graphics.drawable.Animatable} that is set on the contained
   * {@link ImageView} using {@link #setResource(com.wellevia.glide.load.resource.drawable.GlideDrawable)}.
   */
  @Override
  public void onStop() {
    if (resource != null) {
      resource.stop();
    }
  }
}
