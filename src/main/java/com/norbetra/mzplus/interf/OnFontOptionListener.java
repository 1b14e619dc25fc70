package com.norbetra.mzplus.interf;

/**
 * Font size chosen in FontSettingDialog: 80, 100 or 120 (text zoom percent).
 */
public interface OnFontOptionListener {

    void onFontSelected(int fontSize);
}
