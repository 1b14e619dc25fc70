/*
 * Shows a loading layout with an optional message; the caller creates it with a theme, calls
 * setMessage, and shows or dismisses it.
 */
package com.norbetra.mzplus.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norbetra.mzplus.R;

public class LoadingDialog extends Dialog {

    private LinearLayout mLlLoadingRoot;
    private TextView mTvLoadingMessage;

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.expressreader_dialog_loading);
        mLlLoadingRoot = findViewById(R.id.ll_loading_root);
        mTvLoadingMessage = findViewById(R.id.tv_loading_message);
        // Puts the message view in the selected state right after lookup, before any text is set.
        mTvLoadingMessage.setSelected(true);

        // Back press and outside touches are ignored, so the dialog stays up until code dismisses
        // it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        // An empty or null message hides the text; a non-empty one shows it again.
        if (TextUtils.isEmpty(message)) {
            mTvLoadingMessage.setVisibility(View.GONE);
        } else {
            mTvLoadingMessage.setText(message);
            mTvLoadingMessage.setVisibility(View.VISIBLE);
        }
    }
}
