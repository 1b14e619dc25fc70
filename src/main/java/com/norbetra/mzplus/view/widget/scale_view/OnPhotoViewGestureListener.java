/*
 * Callbacks for a zoomable image: matrix changes, scale changes with their focus point, and single
 * or double taps.
 */
package com.norbetra.mzplus.view.widget.scale_view;

import android.graphics.RectF;

public interface OnPhotoViewGestureListener {
  
  /** 矩阵改变 */
  void onMatrixChanged(RectF rect);
  
  /** 缩放 */
  void onScaleChanged(float scaleFactor, float focusX, float focusY);
  
  /** 双击 */
  void onDoubleTap();
  
  /** 单击 */
  void onSingleTap();
  
}
