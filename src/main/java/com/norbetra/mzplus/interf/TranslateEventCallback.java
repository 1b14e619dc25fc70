package com.norbetra.mzplus.interf;

/**
 * Result of a translation request; it may arrive off the main thread.
 */
public interface TranslateEventCallback {

    void onTranslateResult(String source, String result, String dst);

    void onTranslateError(int errorCode, String errorMsg, String errorInfo);
}
