/*
 * Shows a protocol web page, chosen by the web_flag intent extra, in an in-app web view with a
 * back button, a title bar and a progress bar. getExtraFromBundle builds the URL, and initView
 * wires the title and progress callbacks and then loads that URL at the user's saved text zoom.
 * onDestroy takes the web view apart.
 */
package com.norbetra.mzplus.view.mine.web_page;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseActivity;
import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.base.BaseView;
import com.norbetra.mzplus.global.ErConstant;
import com.norbetra.mzplus.utils.SpUtil;
import com.norbetra.mzplus.view.dialog.FontSettingDialog;
import com.norbetra.mzplus.view.widget.web.ActionWebView;
import com.norbetra.mzplus.view.widget.web.OnProgressChangedListener;

public class WebPageActivity extends BaseActivity implements BaseView {

    private static final String TAG = "WebPageActivity";

    private String mProtocolUrl;
    private ActionWebView mWebView;
    private ProgressBar mPageProgress;
    private TextView mTvWebTitle;


    @Override
    protected BasePresenter initPresenter() {
        return new BasePresenter();
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.expressreader_activity_web_page;
    }

    @Override
    protected void getExtraFromBundle(Intent intent) {
        super.getExtraFromBundle(intent);
        if (intent != null) {
            // A missing extra falls back to flag 0; ErConstant turns the flag and the fixed code
            // into the URL.
            int webFlag = intent.getIntExtra("web_flag", 0);
            mProtocolUrl = ErConstant.getProtocolUrl(webFlag, "1028");

            Log.d("url", "getExtraFromBundle: mProtocolUrl >>> " + mProtocolUrl);
        }
    }

    @Override
    protected void initView() {
        initAppBar();
        initWebView();
    }

    private void initAppBar() {
        ImageView ivPrivacyBack = findViewById(R.id.iv_privacy_back);
        ivPrivacyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTvWebTitle = findViewById(R.id.tv_privacy_title);
    }

    private void initWebView() {
        mPageProgress = findViewById(R.id.pb_web_page);

        mWebView = findViewById(R.id.wv_privacy_content);
        mWebView.enableCustomMenu(false);

        // The progress bar is shown on page start, fed each percentage and hidden on finish; an
        // empty title leaves the previous title text in place.
        mWebView.setOnProgressChangedListener(new OnProgressChangedListener() {
            @Override
            public void onPageStarted() {
                mPageProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished() {
                mPageProgress.setVisibility(View.GONE);
            }

            @Override
            public void onProgressChanged(int progress) {
                Log.d(TAG, "onProgressChanged: >>> " + progress);
                mPageProgress.setProgress(progress);
            }

            @Override
            public void onReceivedTitle(String title) {
                if(!TextUtils.isEmpty(title)){
                    mTvWebTitle.setText(title);

                }
            }
        });

        // The stored font option is used directly as the text zoom percentage, with
        // FontSettingDialog.FONT_NORMAL when nothing is stored.
        int fontSizeOption = SpUtil.getInt(mContext, "font_option_setting", FontSettingDialog.FONT_NORMAL);
        mWebView.getSettings().setTextZoom(fontSizeOption);

        // mProtocolUrl stays null if getExtraFromBundle received no intent.
        mWebView.loadUrl(mProtocolUrl);
    }

    @Override
    protected void onDestroy() {
        // Clients are cleared first so no callback reaches this activity during teardown. Loading
        // a blank page and clearing history drop the loaded content. The view must be detached
        // from its parent before destroy() is called.
        if (mWebView != null) {
            mWebView.setWebViewClient(null);
            mWebView.setWebChromeClient(null);
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
