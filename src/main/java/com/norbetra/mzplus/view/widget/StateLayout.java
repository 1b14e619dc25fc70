/*
 * Inflates its own image, spinner and message views. setState shows the spinner only while loading
 * and the image in every other state, then fills the image and text for that state. The empty and
 * error image and text are kept in fields; each setter stores its value and re-applies the current
 * state, so a change shows at once. The offline and loading states use fixed resources.
 */
package com.norbetra.mzplus.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.norbetra.mzplus.R;

/**
 * The page shown instead of content: 0 network disconnected, 1 empty, 2 load error (tap to
 * retry), 3 loading. Each state has an image (a spinner while loading) and a text; the empty and
 * the error ones can be set by the screen. It starts in the loading state.
 */
public class StateLayout extends FrameLayout {

    private static final int STATE_OFFLINE = 0;
    private static final int STATE_EMPTY = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_LOADING = 3;

    private final ImageView mIvState;
    private final ProgressBar mPbLoading;
    private final TextView mTvMessage;

    /**
     * The last value given to setState, returned by getState and re-applied by the setters.
     */
    private int mState;
    private int mEmptyImg = R.drawable.expressreader_widget_state_empty;
    private String mEmptyMsg;
    private int mExceptionImg = R.drawable.expressreader_widget_state_error;
    private String mExceptionMsg;

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.expressreader_widget_state_layout, this);
        mIvState = findViewById(R.id.iv_widget_state_image);
        mPbLoading = findViewById(R.id.pb_widget_state_loading);
        mTvMessage = findViewById(R.id.tv_widget_state_message);
        // The default texts come from string resources, and the setters can replace them.
        mEmptyMsg = context.getString(R.string.expressreader_data_empty);
        mExceptionMsg = context.getString(R.string.expressreader_data_retry);
        setState(STATE_LOADING);
    }

    public void setState(int state) {
        mState = state;
        // A value outside 0 to 3 hides the spinner and shows the image but matches no case, so the
        // image and text stay as they were.
        mPbLoading.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        mIvState.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
        switch (state) {
            case STATE_OFFLINE:
                mIvState.setImageResource(R.drawable.expressreader_widget_state_offline);
                mTvMessage.setText(R.string.expressreader_network_disconnected);
                break;
            case STATE_EMPTY:
                mIvState.setImageResource(mEmptyImg);
                mTvMessage.setText(mEmptyMsg);
                break;
            case STATE_ERROR:
                mIvState.setImageResource(mExceptionImg);
                mTvMessage.setText(mExceptionMsg);
                break;
            // Loading leaves the image as it was, since it is hidden in this state.
            case STATE_LOADING:
                mTvMessage.setText(R.string.expressreader_widget_state_loading);
                break;
        }
    }

    public int getState() {
        return mState;
    }

    public void setEmptyImg(@DrawableRes int resId) {
        mEmptyImg = resId;
        // A change made while another state shows is kept for later; it shows now only if the
        // empty state is current.
        setState(mState);
    }

    public void setEmptyMsg(String msg) {
        mEmptyMsg = msg;
        setState(mState);
    }

    public void setExceptionImg(@DrawableRes int resId) {
        mExceptionImg = resId;
        // Like setEmptyImg, the new image shows at once only if the error state is current.
        setState(mState);
    }

    public void setExceptionMsg(String msg) {
        mExceptionMsg = msg;
        setState(mState);
    }
}
