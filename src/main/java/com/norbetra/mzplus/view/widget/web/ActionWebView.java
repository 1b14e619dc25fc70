/*
 * The constructor installs a WebViewClient and a WebChromeClient that read the listener fields and
 * mJsToNative at event time, so those can be set after construction and cleared later. mJsToNative
 * links three features: the page-finish hooks, full-screen video handling and the translate menu.
 * Each of these falls back to the default WebView behaviour when mJsToNative is null, and
 * releaseAction sets it to null. The custom selection menu is chosen separately for each selection
 * when startActionMode runs.
 */
package com.norbetra.mzplus.view.widget.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.utils.SpUtil;
import com.norbetra.mzplus.view.dialog.FontSettingDialog;

/**
 * The article and web page view: JavaScript on, text zoom from the "font_option_setting"
 * preference, page start/finish/progress/title to the OnProgressChangedListener, scrolling to the
 * OnScrollChangedListener. With a JsToNative added, pictures open on tap, the offset of the
 * article header is reported, full-screen video goes to the action callback, and with
 * enableCustomMenu(true) the text selection menu gets a translate item.
 */
public class ActionWebView extends WebView {

    /**
     * The item id is how onActionItemClicked tells the translate item apart from the items the
     * wrapped callback added.
     */
    private static final int MENU_ITEM_TRANSLATE = Menu.FIRST;

    private OnProgressChangedListener mOnProgressChangedListener;
    private OnScrollChangedListener mOnScrollChangedListener;
    private JsToNative mJsToNative;
    private boolean mCustomMenuEnabled;
    /**
     * Only TranslateActionCallback sets this field, so releaseAction finishes only a menu that has
     * the translate item.
     */
    private ActionMode mActionMode;
    private View mCustomView;
    /**
     * These two fields are set together in onShowCustomView and cleared together in
     * onHideCustomView; a non-null mCustomView means a full-screen view is showing.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    public ActionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // The stored zoom is read only here; later changes go through setZoomText.
        getSettings().setTextZoom(SpUtil.getInt(context, "font_option_setting", FontSettingDialog.FONT_NORMAL));
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (mOnProgressChangedListener != null) {
                    mOnProgressChangedListener.onPageStarted();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mOnProgressChangedListener != null) {
                    mOnProgressChangedListener.onPageFinished();
                }
                // These hooks run on every page finish, so each newly loaded page gets the image
                // click handling and the header offset again.
                if (mJsToNative != null) {
                    mJsToNative.setImgElementClick(view);
                    mJsToNative.getScaleTop(view);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mOnProgressChangedListener != null) {
                    mOnProgressChangedListener.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mOnProgressChangedListener != null) {
                    mOnProgressChangedListener.onReceivedTitle(title);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // With nothing to show the video, the callback is told at once that the view is
                // hidden, which ends the page's full-screen request straight away.
                if (mJsToNative == null || mJsToNative.getActionCallback() == null) {
                    callback.onCustomViewHidden();
                    return;
                }
                mCustomView = view;
                mCustomViewCallback = callback;
                mJsToNative.getActionCallback().startPlayVideo(true, view);
            }

            @Override
            public void onHideCustomView() {
                // A hide that comes without an accepted show, or a second hide after the fields
                // were cleared, is ignored.
                if (mCustomView == null) {
                    return;
                }
                // The handler may have been released since the show, so it is checked again; the
                // WebView's callback is told that the view is hidden either way.
                if (mJsToNative != null && mJsToNative.getActionCallback() != null) {
                    mJsToNative.getActionCallback().startPlayVideo(false, mCustomView);
                }
                mCustomViewCallback.onCustomViewHidden();
                mCustomView = null;
                mCustomViewCallback = null;
            }
        });
    }

    public void addJsInterface(JsToNative jsToNative, String name) {
        mJsToNative = jsToNative;
        // The object is exposed to page scripts under name, and the field keeps it for the
        // native-side calls above.
        addJavascriptInterface(jsToNative, name);
    }

    public void enableCustomMenu(boolean enable) {
        mCustomMenuEnabled = enable;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mOnProgressChangedListener = listener;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    /**
     * Text zoom in percent (100 unscaled).
     */
    public void setZoomText(int percent) {
        getSettings().setTextZoom(percent);
    }

    /**
     * Closes the selection menu and lets go of the JsToNative callbacks, before the view is
     * destroyed.
     */
    public void releaseAction() {
        // Finishing the mode also runs onDestroyActionMode, which clears mActionMode as well.
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
        mJsToNative = null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * The text selection menu (startActionMode(Callback) comes here too).
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // Both conditions are checked each time a selection starts, so enableCustomMenu and
        // releaseAction affect only selections that start later.
        if (mCustomMenuEnabled && mJsToNative != null) {
            return super.startActionMode(new TranslateActionCallback(callback), type);
        }
        return super.startActionMode(callback, type);
    }

    /**
     * The selection menu with a translate item added; the selected text is read by script and
     * comes back through JsToNative.onTranslate.
     */
    private class TranslateActionCallback extends ActionMode.Callback2 {

        private final ActionMode.Callback mCallback;

        TranslateActionCallback(ActionMode.Callback callback) {
            mCallback = callback;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The mode is stored so releaseAction can close it. The wrapped callback adds its
            // items first, and the translate item is added after them. Returning true keeps the
            // mode open even if the wrapped callback declined it.
            mActionMode = mode;
            mCallback.onCreateActionMode(mode, menu);
            menu.add(Menu.NONE, MENU_ITEM_TRANSLATE, 0, R.string.expressreader_widget_translate);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return mCallback.onPrepareActionMode(mode, menu);
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Translate is handled here and never passed on. The selected text is requested from
            // script, and the menu closes even if the handler was released in the meantime.
            if (item.getItemId() == MENU_ITEM_TRANSLATE) {
                if (mJsToNative != null) {
                    mJsToNative.getSelectionText(ActionWebView.this);
                }
                mode.finish();
                return true;
            }
            return mCallback.onActionItemClicked(mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // mActionMode is cleared after the wrapped callback's cleanup, so releaseAction does
            // not finish a mode that is already closed.
            mCallback.onDestroyActionMode(mode);
            mActionMode = null;
        }

        @Override
        public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
            // The floating menu's position comes from the wrapped callback when it supports it;
            // otherwise super uses the whole view's bounds.
            if (mCallback instanceof ActionMode.Callback2) {
                ((ActionMode.Callback2) mCallback).onGetContentRect(mode, view, outRect);
            } else {
                super.onGetContentRect(mode, view, outRect);
            }
        }
    }
}
