package com.norbetra.mzplus.interf;

/**
 * Events of a page image in the article's page strip.
 */
public interface OnPhotoEventListener {

    void onDisplayRect(int width, int height, int viewHeight);

    void onTapEvent(int position);
}
