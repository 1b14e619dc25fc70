package com.norbetra.mzplus.view.widget.web;

/**
 * 注意:
 * {@link WebViewClient#onPageStarted(WebView, String, Bitmap)}
 * {@link WebViewClient#onPageFinished(WebView, String)}
 */
public interface OnProgressChangedListener {

    /**
     * 监听title
     */
    void onReceivedTitle(String title);

    /**
     * 监听webView的当前进度
     */
    void onProgressChanged(int newProgress);

    /**
     * Bare signal for the page start; no URL or icon is passed.
     */
    void onPageStarted();

    /**
     * Bare signal for the page finish; no URL is passed.
     */
    void onPageFinished();
}
