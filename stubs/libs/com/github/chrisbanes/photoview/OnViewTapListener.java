// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), which no registry here serves:
// told of a single tap on the PhotoView.
package com.github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
