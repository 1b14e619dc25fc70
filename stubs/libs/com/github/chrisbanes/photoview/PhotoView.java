// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), which no registry here serves:
// an ImageView that fits its image, zooms it by pinch or double tap (1x to 3x), pans it when zoomed,
// and reports taps, zoom steps and where the image is shown to its listeners.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /** Fits the image in the view. */
    private final Matrix mBaseMatrix = new Matrix();
    /** The user's zoom and pan on top of that. */
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    private OnViewTapListener mViewTapListener;
    private OnScaleChangedListener mScaleChangeListener;
    private OnMatrixChangedListener mMatrixChangeListener;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                zoomBy((scale > 1 ? 1 : DOUBLE_TAP_SCALE) / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                RectF rect = update();
                // At the image's edge the pager around may take the gesture.
                if (getScale() <= 1 || (distanceX < 0 ? rect.left >= 0 : rect.right <= getWidth())) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        mScaleChangeListener = listener;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        mMatrixChangeListener = listener;
    }

    /** Where the image is shown, in the view's coordinates; null without an image. */
    public RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mDrawMatrix.mapRect(rect);
        return rect;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor sets an android:src before this class's fields exist.
        if (mSuppMatrix != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // While zoomed or pinched, the gesture stays here rather than going to a pager around.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(action == MotionEvent.ACTION_POINTER_DOWN || getScale() > 1);
        }
        mScaleDetector.onTouchEvent(ev);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(ev);
        }
        return true;
    }

    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        factor = Math.max(1, Math.min(scale * factor, MAX_SCALE)) / scale;
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        update();
        if (mScaleChangeListener != null) {
            mScaleChangeListener.onScaleChange(factor, focusX, focusY);
        }
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        mBaseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mSuppMatrix.reset();
        update();
    }

    /** Keeps the image centred where smaller than the view and its edges outside where larger,
     * then shows it and reports where it is. */
    private RectF update() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return new RectF();
        }
        mSuppMatrix.postTranslate(edgeShift(rect.left, rect.right, getWidth()), edgeShift(rect.top, rect.bottom, getHeight()));
        rect = getDisplayRect();
        setImageMatrix(mDrawMatrix);
        if (mMatrixChangeListener != null) {
            mMatrixChangeListener.onMatrixChanged(rect);
        }
        return rect;
    }

    private static float edgeShift(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        return start > 0 ? -start : end < size ? size - end : 0;
    }
}
