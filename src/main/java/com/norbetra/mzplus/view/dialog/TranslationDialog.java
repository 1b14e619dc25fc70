/*
 * Shows a source text with its translation, or a progress bar while the translation is still
 * empty. The constructor records the screen width, and init builds the view and sizes the window.
 * Callers can then call setTranslationText any number of times, and each call switches between the
 * loading state and the result state.
 */
package com.norbetra.mzplus.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.utils.ScreenUtils;

public class TranslationDialog extends AlertDialog {

    private TextView mTvTranslationText;
    private ProgressBar mProgressBar;
    private ScrollView mScrollView;
    private TextView mTvTranslationResult;
    private Context mContext;
    private int mScreenWidth;

    public TranslationDialog(Context context) {
        // A theme id of 0 lets AlertDialog pick its default theme from the context.
        this(context, 0);
    }

    private TranslationDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        // The width is read once here, so the dialog keeps the width measured at construction
        // time.
        mScreenWidth = ScreenUtils.getScreenWidth(context);
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.expressreader_dialog_translation_text, null);
        mTvTranslationText = view.findViewById(R.id.tv_translation_text);
        mProgressBar = view.findViewById(R.id.pb_translation_loading);
        mScrollView = view.findViewById(R.id.sv_translation_result);
        mTvTranslationResult = view.findViewById(R.id.tv_translation_result);
        setView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            // 88% of the screen width, e.g. 1080 px gives (int) 950.4 = 950 px.
            params.width = (int) (mScreenWidth * 0.88f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            // A transparent window background leaves the layout's own background as the visible
            // frame; touches outside and back press both close this dialog.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setTranslationText(final String content, final String translation) {
        Log.d("Translation", "setTranslationText: translation >>> " + translation);
        // The scroll reset runs at once, while the text and visibility changes are queued on the
        // view with post.
        mScrollView.scrollTo(0, 0);
        mTvTranslationText.post(new Runnable() {
            @Override
            public void run() {
                mTvTranslationText.setText(content);
                // An empty translation means it is still loading
                if (TextUtils.isEmpty(translation)) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mScrollView.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mScrollView.setVisibility(View.VISIBLE);
                    // The result is trimmed of leading and trailing whitespace before display.
                    mTvTranslationResult.setText(translation.trim());
                }
            }
        });
    }
}
