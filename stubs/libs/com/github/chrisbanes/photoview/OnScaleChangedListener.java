// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), which no registry here serves:
// told of each zoom step: the factor applied and its focus point.
package com.github.chrisbanes.photoview;

public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
