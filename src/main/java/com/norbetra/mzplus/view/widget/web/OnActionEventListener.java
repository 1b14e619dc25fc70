/*
 * Callbacks for WebView events: opening images at an index, starting video playback in a dialog,
 * translating selected text and reporting an element's top offset.
 */
package com.norbetra.mzplus.view.widget.web;

import android.view.View;

import java.util.List;

/**
 * 有关于WebView的回调
 */
public interface OnActionEventListener {

    /**
     * 查看大图<p>
     * <strong>注意:</strong>
     * js方法,索引从1开始
     */
    void checkImageDetail(List<String> imgUrls, int index);

    /**
     * 播放视频<p>
     * <strong>注意:</strong>
     * 弹窗方法,Dialog或者BottomSheetDialog
     */
    void startPlayVideo(boolean isHorizonal, View decorView);

    void onTranslate(String value);

    void getOffsetTop(int value);

}
