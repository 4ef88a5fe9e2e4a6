/*
 * Image view that keeps three matrices. The base matrix fits the drawable into the view. The supp
 * matrix holds the user's zoom and pan. The draw matrix is base followed by supp, and it is what
 * the ImageView draws with. Gestures change only the supp matrix. applyMatrix then rebuilds the
 * draw matrix and corrects its position. A new drawable or a new frame resets the zoom.
 */
package com.wellevia.global.core.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可缩放的图片控件: the picture is fitted to the view, can be zoomed with two fingers (1x to 3x)
 * and dragged while zoomed; a double tap resets it. A single tap outside the picture is reported
 * to the OnOutsidePhotoTapListener.
 */
public class ZoomImageView extends AppCompatImageView {

    /**
     * Upper zoom bound; onScale also keeps the lower bound at 1, the fitted size.
     */
    private static final float MAX_SCALE = 3f;

    public interface OnOutsidePhotoTapListener {
        void onOutsidePhotoTap(ImageView imageView);
    }

    private final Matrix mBaseMatrix = new Matrix();
    /**
     * User zoom and pan on top of the fit; reset gives the plain fitted picture.
     */
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private OnOutsidePhotoTapListener mOutsidePhotoTapListener;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type is needed for setImageMatrix to take effect. super is called so that
        // only this constructor sets it.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getScale();
                float factor = detector.getScaleFactor();
                // Example: at scale 2.5 with a gesture factor of 1.5 the target 3.75 is clamped to
                // 3. The applied factor then becomes 3 / 2.5 = 1.2.
                float target = Math.max(1f, Math.min(MAX_SCALE, current * factor));
                factor = target / current;
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down keeps the detector tracking the rest of the gesture, so
                // scroll and taps are delivered.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning only works when zoomed in; at 1x the picture stays centred. The
                // distances are negated because onScroll reports previous minus current position.
                if (getScale() > 1f) {
                    mSuppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mSuppMatrix.reset();
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                // A tap on the picture, or anywhere when no outside listener is set, goes to
                // performClick.
                if ((rect == null || !rect.contains(e.getX(), e.getY())) && mOutsidePhotoTapListener != null) {
                    mOutsidePhotoTapListener.onOutsidePhotoTap(ZoomImageView.this);
                } else {
                    performClick();
                }
                return true;
            }
        });
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        mOutsidePhotoTapListener = listener;
    }

    /**
     * The picture's bounds on screen, or null when there is no picture.
     */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        // Starts from the intrinsic size and maps it through the draw matrix. The same RectF is
        // reused, so the returned object changes on the next call.
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * Scale of the supp matrix alone, relative to the fitted size; the base fit is not included.
     */
    public float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Every event is consumed, so parents never receive touches from this view.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Also called from the super constructor (android:src), before the matrices exist.
        if (mBaseMatrix != null) {
            // A new picture also drops any zoom and pan.
            updateBaseMatrix();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            // Only a real change of size or position refits the picture, so a relayout at the same
            // size keeps the zoom.
            updateBaseMatrix();
        }
        return changed;
    }

    /**
     * Fits the picture into the view, centred (like FIT_CENTER), and drops any zoom.
     */
    private void updateBaseMatrix() {
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        Drawable d = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no drawable or any zero size, the base matrix stays identity.
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps a zoomed picture from being dragged away from the view's edges, then draws it.
     */
    private void applyMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = 0;
            float dy = 0;
            int width = getWidth();
            int height = getHeight();
            // A picture narrower than the view is centred. Example: view 1000 wide, rect 600 wide
            // at left 300 gives dx = 200 - 300 = -100.
            if (rect.width() <= width) {
                dx = (width - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < width) {
                dx = width - rect.right;
            }
            if (rect.height() <= height) {
                dy = (height - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < height) {
                dy = height - rect.bottom;
            }
            // The correction goes into the supp matrix so it lasts into the next gesture; the draw
            // matrix is then rebuilt from it.
            mSuppMatrix.postTranslate(dx, dy);
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
        }
        setImageMatrix(mDrawMatrix);
    }
}
