/*
 * A JavaScript bridge for a WebView. The package-private methods inject scripts with loadUrl, and
 * those scripts call back into the @JavascriptInterface methods through a global named JsToNative,
 * so this object must be exposed to the page under that name. The callbacks check their input and
 * forward it to the OnActionEventListener given at construction, and they do nothing when that
 * listener is null.
 */
package com.norbetra.mzplus.view.widget.web;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.norbetra.mzplus.utils.LogUtils;

import java.util.Arrays;

public class JsToNative {

    private static final String TAG = "JsToNative";
    private OnActionEventListener mActionCallback;

    public JsToNative(OnActionEventListener callBack) {
        this.mActionCallback = callBack;
    }

    OnActionEventListener getActionCallback() {
        return mActionCallback;
    }

    /**
     * webview加载js方法<p>
     * 设置html元素的点击事件
     *
     * @param view WebView
     */
    void setImgElementClick(WebView view) {
        // Handlers are attached to img elements from the second one on. The index sent back counts
        // every img on the page, so it starts at 1, and imgArr holds each src at that same index.
        String js = "javascript:" +
                "(function(){let images = document.getElementsByTagName('img');let imgLen = images.length;let imgArr = new Array();for(let i = 1;i<imgLen;i++){imgArr[i] = images[i].src;images[i].onclick = function(){window.JsToNative.checkImageDetail(imgArr, i);}}})()";
        view.loadUrl(js);
    }

    /**
     * 获取html中选中的文本<p>
     * <strong>Android调用html</strong>
     *
     * @param view WebView
     */
    void getSelectionText(WebView view) {
        // The script tries the standard selection API first, then the older fallbacks, and passes
        // the selected text to onTranslate, which drops it if it is empty.
        String loadTextUrl = "javascript:" +
                "(function getSelectedText() {" +
                "var txt;" +
                "if (window.getSelection) {" +
                "txt = window.getSelection().toString();" +
                "} else if (window.document.getSelection) {" +
                "txt = window.document.getSelection().toString();" +
                "} else if (window.document.selection) {" +
                "txt = window.document.selection.createRange().text;" +
                "}" +
                "JsToNative.onTranslate(txt);" +
                "})()";
        view.loadUrl(loadTextUrl);
    }

    /**
     * 获取html缩放顶部高度<p>
     * <strong>Android调用html</strong>
     *
     * @param view WebView
     */
    @Deprecated
    void getScaleTop(WebView view) {
        // The script reads offsetTop of the first element with class article-info and reports it
        // through getOffsetTop.
        String loadTextUrl = "javascript:" +
                "(function getScaleTop() {" +
                "var offset = document.getElementsByClassName('article-info')[0].offsetTop;" +
                "JsToNative.getOffsetTop(offset);" +
                "})()";
        view.loadUrl(loadTextUrl);
    }

    @JavascriptInterface
    public void checkImageDetail(String[] imgUrls, int index) {
        if (imgUrls == null || imgUrls.length == 0) {
            LogUtils.e(TAG, "js method checkImageByIndex error,imgUrls is null >>>");
            return;
        }
        if (mActionCallback != null) {
            // The array is wrapped as a fixed-size list view, not copied, before it is passed on.
            mActionCallback.checkImageDetail(Arrays.asList(imgUrls), index);
        }
    }

    @JavascriptInterface
    public void onTranslate(String value) {
        Log.e(TAG, "js method onTranslate >>>" + value);
        if (TextUtils.isEmpty(value)) {
            LogUtils.e(TAG, "js method checkImageByIndex error,imgUrls is null >>>");
            return;
        }
        if (mActionCallback != null) {
            mActionCallback.onTranslate(value);
        }
    }

    @JavascriptInterface
    public void getOffsetTop(int offset) {
        if (mActionCallback != null) {
            mActionCallback.getOffsetTop(offset);
        }
    }

}
