// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), which no registry here serves:
// told where the image is shown whenever that changes.
package com.github.chrisbanes.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
