/*
 * Shows one news item from a HotSpot.ListBean passed in the intent, either as server-provided HTML
 * or as the original source page in an ActionWebView. getExtraFromBundle fills the ids and share
 * fields and asks the presenter for the favorite state. initView then wires the views and calls
 * getNewsDetail, and the presenter answers through the NewsDetailView callbacks. setState switches
 * between the web content and a StateLayout for loading and error cases. Page actions arrive
 * through OnActionEventListener for translation, image viewing, fullscreen video and the header
 * offset. On exit, the favorite toggle is reported back to the caller.
 */
package com.norbetra.mzplus.view.news.news_detail;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.norbetra.mzplus.GlideApp;
import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseActivity;
import com.norbetra.mzplus.interf.OnFontOptionListener;
import com.norbetra.mzplus.interf.TranslateEventCallback;
import com.norbetra.mzplus.model.bean.HotSpot;
import com.norbetra.mzplus.model.bean.NewsUnit;
import com.norbetra.mzplus.model.local.UserManger;
import com.norbetra.mzplus.utils.NetWorkUtils;
import com.norbetra.mzplus.utils.ScreenUtils;
import com.norbetra.mzplus.utils.ToastUtils;
import com.norbetra.mzplus.utils.UIHelper;
import com.norbetra.mzplus.view.dialog.FontSettingDialog;
import com.norbetra.mzplus.view.dialog.TranslationDialog;
import com.norbetra.mzplus.view.widget.StateLayout;
import com.norbetra.mzplus.view.widget.web.ActionWebView;
import com.norbetra.mzplus.view.widget.web.JsToNative;
import com.norbetra.mzplus.view.widget.web.OnActionEventListener;
import com.norbetra.mzplus.view.widget.web.OnProgressChangedListener;
import com.norbetra.mzplus.view.widget.web.OnScrollChangedListener;

import java.io.Serializable;
import java.util.List;

/**
 * Acts both as the MVP view for NewsDetailPresenter and as the listener for web page actions and
 * translation results.
 */
public class NewsDetailActivity extends BaseActivity<NewsDetailView, NewsDetailPresenter> implements NewsDetailView,
        OnActionEventListener, TranslateEventCallback {

    /**
     * Same object that initPresenter hands to the base class, kept typed so the activity can call
     * the presenter's package-private methods.
     */
    private NewsDetailPresenter mDetailPresenter;

    private ActionWebView mWebView;
    private StateLayout mStateLayout;
    private LinearLayout mLlAppBar;
    private ImageView mIvShare, mIvNewsLogo, mIvCollect, mIvFontSetting;
    private TextView mTvNewsName;
    private ProgressBar mPageProgress;
    private FontSettingDialog mFontOptionDialog;
    private TranslationDialog mTranslationDialog;
    /**
     * Scroll threshold in pixels, set by getOffsetTop; until then it stays 0, so any scroll past
     * the top shows the name and logo.
     */
    private int mOffsetTop;
    private FrameLayout mFlVideoView;

    /**
     * Local favorite flag; set from the server by setNewsFavorState(boolean, int) and flipped by
     * each tap on the collect button.
     */
    private boolean mIsCollect;
    private String mNewsUnitId;
    private String mLcid;
    private String mShareImgUrl;
    private String mShareTitle;
    private String mShareDescription;
    private String mShareLink;
    /**
     * 0 fetches HTML through the presenter and 1 loads mSourceUrl directly; see getNewsDetail().
     */
    private int mSourceType;
    private String mSourceUrl;

    private Toast mCollectToast;

    @Override
    protected NewsDetailPresenter initPresenter() {
        mDetailPresenter = new NewsDetailPresenter(this);
        return mDetailPresenter;
    }

    @Override
    protected void getExtraFromBundle(Intent intent) {
        super.getExtraFromBundle(intent);
        if (intent != null) {
            // Reads the bean under key "301"; if it is missing or of another type, every field
            // keeps its default, so mSourceType stays 0 and the ids stay null.
            Serializable serializable = intent.getSerializableExtra("301");
            if (serializable instanceof HotSpot.ListBean) {
                HotSpot.ListBean bean = (HotSpot.ListBean) serializable;
                mNewsUnitId = bean.getNewsUnitId();
                // Appending an empty string turns the lcid into text, since the presenter calls
                // take strings.
                mLcid = bean.getLcid() + "";
                mShareImgUrl = bean.getShareImageLogo();
                mShareImgUrl = NewsDetailPresenter.getShareImgUrl(bean.getShareImageLogo());
                mShareTitle = bean.getNewsTitle();
                mShareDescription = bean.getNewsName();
                mShareLink = bean.getSourceUrl();
                mSourceType = bean.getSourceType();
                mSourceUrl = bean.getSourceUrl();

                // Relies on initPresenter having already set mDetailPresenter; the answer arrives
                // in setNewsFavorState(boolean, int).
                mDetailPresenter.getNewsFavor(mNewsUnitId, mLcid);
            }
        }
    }

    @Override
    public void initView() {
        initStateLayout();
        initToolbar();
        initWebView();

        // Must run after the three init calls, because setState and the load use the views they
        // look up.
        getNewsDetail();
    }

    private void getNewsDetail() {
        if (!NetWorkUtils.isConnected()) {
            showToast(R.string.expressreader_network_disconnected);
            // Shows the state layout with state 0 instead of starting a load that cannot succeed.
            setState(0);
            return;
        }

        // State 3 stays until content appears: for type 0 getNewsDetail(NewsUnit) sets 4, and for
        // type 1 the page-start callback does. Any other source type loads nothing and stays at 3.
        setState(3);
        switch (mSourceType) {
            case 0:
                mDetailPresenter.getNewsDetail(mNewsUnitId, mLcid);
                break;
            case 1:
                // load the source page and add to browsing history
                mWebView.loadUrl(mSourceUrl);
                mDetailPresenter.addNewsHistory(mNewsUnitId, mLcid);
                break;
        }
    }

    private void initStateLayout() {
        mStateLayout = findViewById(R.id.sl_news_detail);
        mStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // retry unless still loading
                if (mStateLayout.getState() != 3) {
                    getNewsDetail();
                }

            }
        });
    }

    private void initToolbar() {
        mLlAppBar = findViewById(R.id.ll_news_title);
        // set up animator
        LayoutTransition transition = new LayoutTransition();
        PropertyValuesHolder pvhShowX = PropertyValuesHolder.ofFloat("scaleX", 0.1f, 1f);
        PropertyValuesHolder pvhShowY = PropertyValuesHolder.ofFloat("scaleY", 0.1f, 1f);
        PropertyValuesHolder pvhShowA = PropertyValuesHolder.ofFloat("alpha", 0.1f, 1f);
        // The target is null because LayoutTransition sets each appearing or disappearing child as
        // the target; the child scales and fades between 10% and full over 200 ms.
        ObjectAnimator showAnimator = ObjectAnimator.ofPropertyValuesHolder((Object) null, pvhShowX, pvhShowY, pvhShowA);

        PropertyValuesHolder pvhHideX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.1f);
        PropertyValuesHolder pvhHideY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.1f);
        PropertyValuesHolder pvhHideA = PropertyValuesHolder.ofFloat("alpha", 1f, 0.1f);
        ObjectAnimator hideAnimator = ObjectAnimator.ofPropertyValuesHolder((Object) null, pvhHideX, pvhHideY, pvhHideA);

        transition.setAnimator(LayoutTransition.APPEARING, showAnimator);
        transition.setAnimator(LayoutTransition.DISAPPEARING, hideAnimator);
        transition.setDuration(200);
        // Makes the logo and name visibility changes from the scroll listener animate in and out.
        mLlAppBar.setLayoutTransition(transition);
        ImageView ivBack = findViewById(R.id.iv_news_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mIvNewsLogo = findViewById(R.id.iv_news_logo);
        mTvNewsName = findViewById(R.id.tv_news_name);

        mIvFontSetting = findViewById(R.id.iv_font_setting);
        mIvFontSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the first tap and reused after that; each chosen size
                // goes to the web view's text zoom.
                if (mFontOptionDialog == null) {
                    mFontOptionDialog = new FontSettingDialog(mContext);
                    mFontOptionDialog.setOnFontOptionListener(new OnFontOptionListener() {
                        @Override
                        public void onFontSelected(int fontSize) {
                            mWebView.setZoomText(fontSize);
                        }
                    });
                }
                if (!mFontOptionDialog.isShowing()) {
                    mFontOptionDialog.show();
                }
            }
        });

        mIvCollect = findViewById(R.id.iv_news_collect);
        mIvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a logged-in user, the login screen opens with request code 4096, and
                // onActivityResult applies the toggle if it returns 4097.
                if (UserManger.builder().getUserInfo() == null) {
                    showToast(R.string.expressreader_login_hint);
                    UIHelper.startLoginActivity(NewsDetailActivity.this, true, false, 4096);
                } else {
                    setNewsFavorState();
                }
            }
        });

        mPageProgress = findViewById(R.id.pb_news_detail);
        mFlVideoView = findViewById(R.id.fl_news_detail_video);
    }

    /**
     * True once the user has toggled the favorite at least once; onBackPressed combines it with
     * mIsCollect to decide on a result.
     */
    private boolean isFavorStateChanged = false;

    private void setNewsFavorState() {
        // The flag, icon and toast change before the server call, and the presenter ignores that
        // call's outcome, so the UI shows the new state at once.
        isFavorStateChanged = true;
        if (mIsCollect) {
            mIsCollect = false;
            mIvCollect.setImageResource(R.drawable.expressreader_icon_favorite_normal);
            // The toast is kept so onDestroy can cancel it if it is still showing.
            mCollectToast = ToastUtils.showPurchaseToast(mContext, R.string.expressreader_cancel_collect_success,
                    R.drawable.expressreader_icon_uncollect, true);
            // remove from collected list
            mDetailPresenter.delCollectNewsList(mNewsUnitId, mLcid);
        } else {
            mIsCollect = true;
            mCollectToast = ToastUtils.showPurchaseToast(mContext, R.string.expressreader_collect_success,
                    R.drawable.expressreader_icon_collected, true);
            mIvCollect.setImageResource(R.drawable.expressreader_icon_favorite_active);
            // add into collect list
            mDetailPresenter.collectNewsById(mNewsUnitId, mLcid);
        }
    }

    private void initWebView() {
        mWebView = findViewById(R.id.wv_news_detail);

        mWebView.enableCustomMenu(true);
        // Exposes a JsToNative built with this activity to page scripts under that name.
        mWebView.addJsInterface(new JsToNative(this), "JsToNative");

        mWebView.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Only HTML-sourced news sets the name and logo, so the header toggling is limited
                // to type 0. Example: with mOffsetTop 340, scrollY 341 shows them and 340 hides
                // them.
                if (mSourceType == 0) {
                    if (mWebView.getScrollY() > mOffsetTop) {
                        mTvNewsName.setVisibility(View.VISIBLE);
                        mIvNewsLogo.setVisibility(View.VISIBLE);
                    } else {
                        mTvNewsName.setVisibility(View.GONE);
                        mIvNewsLogo.setVisibility(View.GONE);
                    }
                }
            }
        });

        mWebView.setOnProgressChangedListener(new OnProgressChangedListener() {
            @Override
            public void onPageStarted() {
                mPageProgress.setVisibility(View.VISIBLE);
                // For type 1 this is what first leaves state 3 and reveals the web view.
                setState(4);
            }

            @Override
            public void onProgressChanged(int newProgress) {
                mPageProgress.setProgress(newProgress);
            }

            @Override
            public void onPageFinished() {
                mPageProgress.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedTitle(String title) {
            }
        });
    }

    @Override
    public void getNewsDetail(NewsUnit unit) {
        // A null unit leaves the screen in state 3, as set before the request.
        if (unit != null) {
            setState(4);
            // The share link and image now come from the unit, replacing the values taken from the
            // intent.
            mShareLink = NewsDetailPresenter.getShareLink(unit.getShareLinkPrefix(), mNewsUnitId, mLcid);
            mShareImgUrl = NewsDetailPresenter.getShareImgUrl(unit.getShareImageLogo());
            mTvNewsName.setText(unit.getNewsName());

            GlideApp.with(mContext).load(unit.getNewsLogoImg())
                    .error(R.drawable.expressreader_placeholder_news_logo)
                    .placeholder(R.drawable.expressreader_placeholder_news_logo)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(mIvNewsLogo);

            mWebView.loadDataWithBaseURL(null, unit.getHtmlContext(), "text/html", "UTF-8", null);
        }
    }

    // 4 shows the content, 0, 2 and 3 show the state layout
    private void setState(int state) {
        // Values other than 0, 2, 3 and 4 match no case and leave the views as they are.
        switch (state) {
            case 4:
                mStateLayout.setVisibility(View.GONE);
                mIvFontSetting.setVisibility(View.VISIBLE);
                mIvCollect.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 2:
            case 0:
                mIvFontSetting.setVisibility(View.GONE);
                mIvCollect.setVisibility(View.GONE);
                mWebView.setVisibility(View.GONE);
                mStateLayout.setVisibility(View.VISIBLE);
                mStateLayout.setState(state);
                break;

        }

    }

    @Override
    public void setNewsFavorState(boolean isCollect, int errCode) {
        // A nonzero errCode keeps the current flag and icon unchanged.
        if (errCode == 0) {
            mIsCollect = isCollect;
            if (isCollect) {
                mIvCollect.setImageResource(R.drawable.expressreader_icon_favorite_active);
            } else {
                mIvCollect.setImageResource(R.drawable.expressreader_icon_favorite_normal);
            }
        }
    }

    @Override
    public void onReqError(int errorCode) {
        super.onReqError(errorCode);
        // Connectivity at the moment of the error picks the state: 2 with a retry hint when
        // online, 0 when offline. Tapping the state layout then retries in either case.
        if (NetWorkUtils.isConnected()) {
            showToast(R.string.expressreader_data_retry);
            setState(2);
        } else {
            showToast(R.string.expressreader_network_disconnected);
            setState(0);
        }
    }

    // show translate dialog
    @Override
    public void onTranslate(String text) {
        Log.d("Translator", "onTranslate: content >>> " + text);
        // The dialog work is posted because this callback may arrive off the UI thread. The dialog
        // opens at once with an empty result, and onTranslateResult fills it in later.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTranslationDialog == null) {
                    mTranslationDialog = new TranslationDialog(mContext);
                }
                mTranslationDialog.setTranslationText(text, "");
                if (!mTranslationDialog.isShowing()) {
                    mTranslationDialog.show();
                }
            }
        });
        // The result comes back to onTranslateResult or onTranslateError on this activity.
        mDetailPresenter.translateText(text, this);
    }

    // translation
    @Override
    public void onTranslateResult(String source, String result, String dst) {
        // A result that arrives after the dialog has closed is dropped.
        if (mTranslationDialog != null && mTranslationDialog.isShowing()) {
            mTranslationDialog.setTranslationText(source, result);
        }
    }

    // translation errors
    @Override
    public void onTranslateError(int errorCode, String errorMsg, String errorInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows a fixed prefix followed by errorMsg; of the three arguments, only errorMsg
                // is used.
                showToast("翻译出错 >> " + errorMsg);
            }
        });
    }

    // show or hide video layout
    @Override
    public void startPlayVideo(boolean isFullScreen, View videoView) {
        // Entering fullscreen swaps the force-not-fullscreen flag for fullscreen and hides the web
        // view and app bar behind the video frame; leaving reverses each step.
        if (isFullScreen) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mWebView.setVisibility(View.GONE);
            mLlAppBar.setVisibility(View.GONE);
            mFlVideoView.setVisibility(View.VISIBLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            mWebView.setVisibility(View.VISIBLE);
            mLlAppBar.setVisibility(View.VISIBLE);
            mFlVideoView.setVisibility(View.GONE);
        }
        // landscape for fullscreen video, and the orientation released after it
        if (isFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // add or remove fullscreen video layout
        if (isFullScreen) {
            // A null videoView still switches the window and orientation, but nothing is added or
            // removed.
            if (videoView != null) {
                mFlVideoView.addView(videoView);
            }
        } else {
            if (videoView != null) {
                mFlVideoView.removeView(videoView);
            }
        }
    }

    @Override
    public void checkImageDetail(List<String> imgArray, int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty list opens nothing; otherwise the viewer starts at the given
                // position.
                if (imgArray != null && imgArray.size() > 0) {
                    UIHelper.startDragPhoto(NewsDetailActivity.this, imgArray, null, position, 1);
                }

            }
        });
    }

    @Override
    public void getOffsetTop(int offset) {
        // Converts the offset with ScreenUtils.dip2Px and adds 40 px. If the conversion gives 300,
        // the header shows once scrollY exceeds 340.
        mOffsetTop = ScreenUtils.dip2Px(mContext, offset) + 40;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login round trip started by the collect button (request 4096) that comes back
        // with 4097 triggers the toggle.
        if (requestCode == 4096 && resultCode == 4097) {
            setNewsFavorState();
        }
    }

    @Override
    public void onBackPressed() {
        // Result 4105 with the news id is set only when the user toggled at least once and the
        // item ends up not collected.
        if (isFavorStateChanged && !mIsCollect) {
            Intent intent = new Intent();
            intent.putExtra("newsId", mNewsUnitId);
            setResult(4105, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The clients are detached and the page blanked before the view leaves its parent and
            // is destroyed. The field is then nulled, so the null check above guards a second
            // pass.
            mWebView.releaseAction();
            mWebView.setWebViewClient(null);
            mWebView.setWebChromeClient(null);
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        if (mCollectToast != null) {
            mCollectToast.cancel();
            mCollectToast = null;
        }
        if (mTranslationDialog != null) {
            // Dismissing the translation dialog here keeps its window from outliving the activity.
            mTranslationDialog.dismiss();
            mTranslationDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.expressreader_activity_news_detail;
    }
}
