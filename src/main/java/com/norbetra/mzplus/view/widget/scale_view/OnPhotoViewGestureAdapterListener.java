/*
 * Implements every OnPhotoViewGestureListener callback as a no-op, so a listener can extend it and
 * override only the events it needs.
 */
package com.norbetra.mzplus.view.widget.scale_view;

import android.graphics.RectF;

public class OnPhotoViewGestureAdapterListener implements OnPhotoViewGestureListener {

    @Override
    public void onMatrixChanged(RectF rect) {

    }

    @Override
    public void onScaleChanged(float scaleFactor, float focusX, float focusY) {

    }

    @Override
    public void onSingleTap() {

    }

    @Override
    public void onDoubleTap() {

    }

}
