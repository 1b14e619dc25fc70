/*
 * Shows one magazine issue: a cover header that opens into a pull-down two-level ("second floor")
 * view with a horizontally snapping page list, plus an HTML body in a WebView. The MnID and LCID
 * extras start a presenter request. Its result arrives in getIssueUnit, which fills the titles,
 * pages, cover and HTML, while failures show the StateLayout, where a tap retries.
 * SmartRefreshLayout header callbacks drive the cover's scale, the font icon's fade and the
 * second-floor view's slide together. The favorite toggle updates local state before the presenter
 * call, continuing after a login round trip, and leaving by back or swipe reports an uncollected
 * issue to the caller.
 */
package com.norbetra.mzplus.view.magazine.magazine_detail;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetra.mzplus.GlideApp;
import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseActivity;
import com.norbetra.mzplus.interf.OnFontOptionListener;
import com.norbetra.mzplus.interf.OnPhotoEventListener;
import com.norbetra.mzplus.model.bean.IssueUnit;
import com.norbetra.mzplus.model.local.UserManger;
import com.norbetra.mzplus.utils.AnimUtils;
import com.norbetra.mzplus.utils.NetWorkUtils;
import com.norbetra.mzplus.utils.ScreenUtils;
import com.norbetra.mzplus.utils.SpUtil;
import com.norbetra.mzplus.utils.TimeUtils;
import com.norbetra.mzplus.utils.ToastUtils;
import com.norbetra.mzplus.utils.UIHelper;
import com.norbetra.mzplus.utils.statusbar.StatusBarCompatFactory;
import com.norbetra.mzplus.view.dialog.FontSettingDialog;
import com.norbetra.mzplus.view.widget.MoveFrameLayout;
import com.norbetra.mzplus.view.widget.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnTwoLevelListener;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.TwoLevelHeader;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the presenter's view and as the click listener for the toolbar icons and the upper slide
 * arrow.
 */
public class MagazineDetailActivity extends BaseActivity<MagazineDetailView, MagazineDetailPresenter> implements MagazineDetailView, View.OnClickListener {

    /**
     * Issue identifiers read from the intent, then reused for retries, collect and uncollect
     * requests, and the result intent.
     */
    private String mMnId;
    private String mLcid;

    private SmartRefreshLayout mSmartRefreshLayout;
    private TwoLevelHeader mTwoLevelHeader;
    private MoveFrameLayout mFlTwoLevelView;
    private RelativeLayout mRlMazPageDetail;
    private RecyclerView mMazPageRecyclerView;
    private StateLayout mStateLayout;
    private ImageView mIvPageSlideUp, mIvMazParallax,
            mIvPageSlideDown, mIvFontSetting, mIvFavorite;
    private TextView mTvIssueTitle, mTvIssueNo, mTvMazName, mTvIssuePublishDate;
    private WebView mWebView;
    private MagazinePageAdapter mMazPagesAdapter;
    /**
     * Starts empty so the adapter has a list before loading; getIssueUnit replaces it with the
     * loaded page list.
     */
    private List<String> mPages = new ArrayList<>();
    private FontSettingDialog mFontDialog;
    private Animation mEnterAnimation;
    private Toast mIndicatorToast;
    private MagazineDetailPresenter mMagazineDetailPresenter;
    private IssueUnit mIssueUnit;
    /**
     * Time of the last accepted page tap, checked against TIME_INTERVAL so taps under 1000 ms
     * apart open the photo viewer once.
     */
    private long mLastClickTime = 0;
    private static final int TIME_INTERVAL = 1000;
    // Current page turning direction
    private int mTurnType = 1;
    /**
     * Set from the loaded issue (getIsCollect() == 1), flipped by setMazFavorState, and read by
     * setFavorResult on exit.
     */
    private boolean mIsCollect;
    private Toast mCollectToast;

    @Override
    protected void getExtraFromBundle(Intent intent) {
        super.getExtraFromBundle(intent);
        mMnId = intent.getStringExtra("MnID");
        mLcid = intent.getStringExtra("LCID");
        // Uses mMagazineDetailPresenter, which initPresenter assigns, so initPresenter must have
        // run before this method.
        mMagazineDetailPresenter.getIssueUnit(mMnId, mLcid);
    }

    @Override
    protected MagazineDetailPresenter initPresenter() {
        mMagazineDetailPresenter = new MagazineDetailPresenter(this);
        return mMagazineDetailPresenter;
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.expressreader_activity_magazine_detail;
    }

    @Override
    public void initView() {
        // initTwoLevelHeader posts on mSmartRefreshLayout, so initSmartRefreshLayout must come
        // first; the listeners also use views assigned later (mIvFontSetting, mIvMazParallax),
        // which is fine only because they fire after initView ends.
        initSmartRefreshLayout();
        initTwoLevelHeader();
        initStateLayout();
        initToolbar();
        initMagazineDetail();
    }

    private void initSmartRefreshLayout() {
        mSmartRefreshLayout = findViewById(R.id.srl_magazine_detail);
        mFlTwoLevelView = findViewById(R.id.rl_magazine_detail_root);
        // Movement inside the second-floor view closes it, so the user returns to the cover by
        // dragging the pages area.
        mFlTwoLevelView.setOnMoveEventListener(new MoveFrameLayout.OnMoveEventListener() {
            @Override
            public void onMoveEvent() {
                // Only acts once content has loaded (state layout hidden), and not while a
                // swipe-back gesture is sliding, so closing the header cannot clash with leaving
                // the screen.
                if (mStateLayout.getVisibility() != View.VISIBLE) {
                    clearToast();
                    if (!mSwipeBackHelper.isSliding()) {
                        setTwoLevelHeaderState(false);
                    }
                }
            }
        });
        mSmartRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // 快速复位
                mSmartRefreshLayout.finishRefresh(0);
            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                // Fraction of the header shown, e.g. offset 250 with header height 1000 gives
                // 0.25: the font icon alpha becomes 0.75 when not dragging and the second-floor
                // alpha 0.25.
                float revealedFraction = offset / (float) mTwoLevelHeader.getHeight();
                if (!isDragging) {
                    // 闭时逐渐透明
                    mIvFontSetting.setAlpha(1 - revealedFraction);
                }
                // Percent is capped at 1, so the cover scales from 1x to at most 2x, e.g. 1.5x at
                // half pull, and follows the offset down.
                mIvMazParallax.setScaleX(Math.min(percent, 1) + 1);
                mIvMazParallax.setScaleY(Math.min(percent, 1) + 1);
                mIvMazParallax.setTranslationY(offset);
                mFlTwoLevelView.setAlpha(revealedFraction);
                // Starts the second-floor view one full layout height above the top and moves it
                // down with the offset, e.g. layout 2000 and offset 250 gives -1750.
                mFlTwoLevelView.setTranslationY(offset - mSmartRefreshLayout.getLayout().getHeight());
            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
                // onTwoLevel hides the cover on entering the second floor; leaving that state
                // shows it again.
                if (oldState == RefreshState.TwoLevel) {
                    mIvMazParallax.setAlpha(1);
                }
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }

        });
    }

    private void initStateLayout() {
        mStateLayout = findViewById(R.id.sl_magazine_detail);
        mStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry sets state 3 before the request, and taps are ignored while in state 3,
                // so only one retry is in flight until getIssueUnit or onReqError changes the
                // state.
                if (mStateLayout.getState() != 3) {
                    if (NetWorkUtils.isConnected()) {
                        mStateLayout.setState(3);
                        mMagazineDetailPresenter.getIssueUnit(mMnId, mLcid);
                    } else {
                        showToast(R.string.expressreader_network_disconnected);
                        mStateLayout.setState(0);
                    }
                }
            }
        });
    }

    private void initToolbar() {
        // 需要内容紧贴着StatusBar
        StatusBarCompatFactory.getInstance().setStatusBarImmerse(this, false);
        LinearLayout llMagDetailToolbar = findViewById(R.id.ll_magazine_detail_toolbar);
        // The status bar is immersive here, so the toolbar is padded by the status-bar height plus
        // dp_5 to keep its icons clear of it.
        llMagDetailToolbar.setPadding(0,
                ScreenUtils.getStatusBarHeight(this) + mContext.getResources().getDimensionPixelOffset(R.dimen.dp_5),
                0,
                0);
        ImageView ivMazPageBack = findViewById(R.id.iv_magazine_page_back);
        ivMazPageBack.setOnClickListener(this);
        mIvFontSetting = findViewById(R.id.iv_action_font_setting);
        mIvFontSetting.setOnClickListener(this);
        mIvFavorite = findViewById(R.id.iv_action_favorite_unit);
        mIvFavorite.setOnClickListener(this);
    }

    private void initTwoLevelHeader() {
        mTwoLevelHeader = findViewById(R.id.tlh_magazine_detail);
        mTwoLevelHeader.setOnTwoLevelListener(new OnTwoLevelListener() {
            @Override
            public boolean onTwoLevel(RefreshLayout refreshLayout) {
                // 当进入二楼时,将视图透明化
                mIvMazParallax.setAlpha(0);
                // Each time the second floor opens, the page area replays its entry animation.
                startDetailEnterAnim();
                return true;//true 将会展开二楼状态 false 关闭刷新
            }
        });
        // Posted so the header opens with animation after the first layout pass; the rebound
        // duration is set only after that opening call.
        mSmartRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // 进入界面时以动画打开二楼
                setTwoLevelHeaderState(true);
                mSmartRefreshLayout.setReboundDuration(200);
            }
        });

        mMazPageRecyclerView = findViewById(R.id.rv_magazine_detail_pdf);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mMazPageRecyclerView.setLayoutManager(layoutManager);
        mMazPagesAdapter = new MagazinePageAdapter(mContext, mPages);
        mMazPagesAdapter.setOnPhotoEventListener(new OnPhotoEventListener() {
            private Rect mRect;

            @Override
            public void onDisplayRect(int width, int height, int viewHeight) {
                Log.d("RECT", "onDisplayRect: width >>> " + width + "  height >>> " + height + " viewHeight >>> " + viewHeight);
                // The rect is built only from the first callback: it spans the reported width and
                // is centred vertically, e.g. viewHeight 1800 and height 1200 give top 300, bottom
                // 1500. startDragPhoto receives it as the page bounds.
                if (mRect == null) {
                    mRect = new Rect();
                    mRect.left = 0;
                    mRect.top = (viewHeight - height) / 2;
                    mRect.right = width;
                    mRect.bottom = mRect.top + height;
                    Log.d("RECT", "onDisplayRect: rect >>> " + mRect);
                }
            }

            @Override
            public void onTapEvent(int position) {
                // Accepts a tap only 1000 ms or more after the last accepted one, e.g. taps at 0
                // and 600 ms open the viewer once, and at 1000 ms again; the turn type is passed
                // on with the pages.
                if (mPages != null && System.currentTimeMillis() - mLastClickTime >= TIME_INTERVAL) {
                    clearToast();
                    UIHelper.startDragPhoto(MagazineDetailActivity.this, mPages, mRect, position, mTurnType);
                    mLastClickTime = System.currentTimeMillis();
                }
            }
        });
        mMazPageRecyclerView.setAdapter(mMazPagesAdapter);
        // Snaps the horizontal list so each fling settles on exactly one page.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mMazPageRecyclerView);

        mIvPageSlideUp = findViewById(R.id.iv_issue_detail_slide_up);
        mIvPageSlideUp.setOnClickListener(this);
        // Moves the arrow from 30% of its own height above its place back to it over 300 ms,
        // reversing forever so it bobs; onDestroy clears it.
        TranslateAnimation upAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.3f,
                Animation.RELATIVE_TO_SELF, 0f);
        upAnimation.setDuration(300);
        upAnimation.setRepeatMode(Animation.REVERSE);
        upAnimation.setRepeatCount(Animation.INFINITE);
        upAnimation.setFillAfter(true);
        mIvPageSlideUp.startAnimation(upAnimation);
        mTvIssueTitle = findViewById(R.id.tv_maz_detail_title);
        mTvIssueNo = findViewById(R.id.tv_maz_detail_issueNo);
        // Loads the bundled font from assets and applies it only to the issue number.
        Typeface font = Typeface.createFromAsset(getAssets(), "DIN_Alternate_Bold.ttf");
        mTvIssueNo.setTypeface(font);
        mTvMazName = findViewById(R.id.tv_maz_detail_newsName);
        mTvIssuePublishDate = findViewById(R.id.tv_maz_detail_publishDate);
        mRlMazPageDetail = findViewById(R.id.rl_magazine_detail_second);
    }

    /**
     * true opens the second floor with animation; false finishes it and returns to the cover.
     */
    private void setTwoLevelHeaderState(boolean state) {
        if (state) {
            mTwoLevelHeader.openTwoLevel(true);
        } else {
            mTwoLevelHeader.finishTwoLevel();
        }
    }

    private void startDetailEnterAnim() {
        // Built once and reused: 400 ms, linear, and fillAfter keeps the page area in its final
        // place.
        if (mEnterAnimation == null) {
            // 创建入场动画
            mEnterAnimation = AnimUtils.loadAnimation(mContext, R.anim.expressreader_anim_bottom_in);
            mEnterAnimation.setDuration(400);
            mEnterAnimation.setInterpolator(new LinearInterpolator());
            mEnterAnimation.setFillAfter(true);
        }
        mRlMazPageDetail.startAnimation(mEnterAnimation);
    }

    private void setMazFavorState() {
        // Does nothing without an issue id. The flag, icon and toast change before the request is
        // sent, and the presenter reports a failure only by a toast; the toast is kept so
        // clearToast can cancel it.
        if (!TextUtils.isEmpty(mMnId)) {
            if (mIsCollect) {
                mIsCollect = false;
                mIvFavorite.setImageResource(R.drawable.expressreader_magazine_favorite_normal);
                mCollectToast = ToastUtils.showPurchaseToast(mContext,
                        R.string.expressreader_cancel_collect_success, R.drawable.expressreader_icon_uncollect, true);
                mMagazineDetailPresenter.delCollectIssueList(mMnId, mLcid);
            } else {
                mIsCollect = true;
                mIvFavorite.setImageResource(R.drawable.expressreader_magazine_favorite_active);
                mCollectToast = ToastUtils.showPurchaseToast(mContext,
                        R.string.expressreader_collect_success, R.drawable.expressreader_icon_collected, true);
                mMagazineDetailPresenter.collectIssue(mMnId, mLcid);
            }
        }
    }

    private void initMagazineDetail() {
        mIvMazParallax = findViewById(R.id.iv_magazine_detail_parallax);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mIvMazParallax.getLayoutParams();
        // The cover is 60% of screen width tall, e.g. 1080 px wide gives 648 px, so the shadow
        // margin below becomes (int) 453.6 = 453.
        int height = (int) (ScreenUtils.getScreenWidth(mContext) * 0.6f);
        layoutParams.height = height;
        mIvMazParallax.setLayoutParams(layoutParams);
        // ivMazCardShadow的marginTop设置为height的0.7f
        ImageView ivMazCardShadow = findViewById(R.id.iv_magazine_card_shadow);
        RelativeLayout.LayoutParams shadowParam = (RelativeLayout.LayoutParams) ivMazCardShadow.getLayoutParams();
        shadowParam.topMargin = (int) (height * 0.7f);
        ivMazCardShadow.setLayoutParams(shadowParam);

        mIvPageSlideDown = findViewById(R.id.iv_issue_detail_slide_down);
        TranslateAnimation downAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.3f,
                Animation.RELATIVE_TO_SELF, 0f);
        downAnimation.setDuration(300);
        downAnimation.setRepeatMode(Animation.REVERSE);
        downAnimation.setRepeatCount(Animation.INFINITE);
        downAnimation.setFillAfter(true);
        mIvPageSlideDown.startAnimation(downAnimation);
        // The lower arrow reopens the second floor, the reverse of the upper arrow in onClick.
        mIvPageSlideDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTwoLevelHeaderState(true);
            }
        });
        mWebView = findViewById(R.id.wv_magazine_content);
        // The WebView takes no focus and shows no scrollbars; single-column layout with overview
        // mode fits the HTML to the screen width.
        mWebView.setFocusable(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The saved font choice, or FONT_NORMAL when none is stored, is applied before any content
        // loads.
        int fontSize = SpUtil.getInt(mContext, "font_option_setting", FontSettingDialog.FONT_NORMAL);
        setFontSize(fontSize);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_action_favorite_unit:
                // The icon fades with the header in onHeaderMoving, so taps are ignored while it
                // is fully transparent.
                if (mIvFavorite.getAlpha() == 0) {
                    return;
                }
                // Without a logged-in user, login starts with request code 4096; onActivityResult
                // resumes the toggle when login reports success.
                if (UserManger.builder().getUserInfo() == null) {
                    ToastUtils.showS(mContext, R.string.expressreader_login_hint);
                    UIHelper.startLoginActivity(this, true, false, 4096);
                } else {
                    setMazFavorState();
                }
                break;
            case R.id.iv_action_font_setting:
                if (mIvFontSetting.getAlpha() == 0) {
                    return;
                }
                if (mFontDialog == null) {
                    mFontDialog = new FontSettingDialog(mContext);
                    mFontDialog.setOnFontOptionListener(new OnFontOptionListener() {
                        @Override
                        public void onFontSelected(int fontSize) {
                            setFontSize(fontSize);
                        }
                    });
                }
                // The dialog is created once; each choice is applied right away as the WebView
                // text zoom.
                mFontDialog.show();
                break;
            case R.id.iv_issue_detail_slide_up:
                setTwoLevelHeaderState(false);
                break;
            case R.id.iv_magazine_page_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void getIssueUnit(IssueUnit issueUnit) {
        mIssueUnit = issueUnit;
        // A null issue shows the state layout in state 2 instead of content.
        if (issueUnit != null) {
            mStateLayout.setVisibility(View.GONE);
            mIsCollect = issueUnit.getIsCollect() == 1;
            if (mIsCollect) {
                mIvFavorite.setImageResource(R.drawable.expressreader_magazine_favorite_active);
            } else {
                mIvFavorite.setImageResource(R.drawable.expressreader_magazine_favorite_normal);
            }
            // Empty fields leave the view's existing text in place; the publish date is parsed as
            // a long timestamp before formatting.
            if (!TextUtils.isEmpty(issueUnit.getTitle())) {
                mTvIssueTitle.setText(issueUnit.getTitle());
            }
            if (!TextUtils.isEmpty(issueUnit.getIssueNo())) {
                mTvIssueNo.setText(issueUnit.getIssueNo());
            }
            if (!TextUtils.isEmpty(issueUnit.getMgName())) {
                mTvMazName.setText(issueUnit.getMgName());
            }
            if (!TextUtils.isEmpty(issueUnit.getPubDate())) {
                mTvIssuePublishDate.setText(TimeUtils.getFormatTimeYY(Long.parseLong(issueUnit.getPubDate())));
            }

            // Sizes the page list from measured heights, e.g. screen 2000, detail area 1800 and
            // dp_85 of 255 give 1800 − 255 = 1545 and a list height of 2000 − 1545 = 455.
            int defaultStatusHeight = mRlMazPageDetail.getHeight() - getResources().getDimensionPixelOffset(R.dimen.dp_85);
            FrameLayout.LayoutParams recyclerViewParams = (FrameLayout.LayoutParams) mMazPageRecyclerView.getLayoutParams();
            recyclerViewParams.height = ScreenUtils.getScreenHeight(mContext) - defaultStatusHeight;
            mMazPageRecyclerView.setLayoutParams(recyclerViewParams);

            // The webp list is chosen whenever it is non-null, even if empty.
            List<String> pages = issueUnit.getPagesWebp() == null ? issueUnit.getPages() : issueUnit.getPagesWebp();// 优先使用webp图片列表
            mPages = pages;
            mMazPagesAdapter.updateData(pages);
            mTurnType = issueUnit.getTurnType();
            // For turn type 2 the list scrolls to the last index and mPages is then reversed in
            // place, e.g. [a, b, c] scrolls to index 2 and becomes [c, b, a].
            if (mTurnType == 2) {
                // 从后往前翻
                mMazPageRecyclerView.scrollToPosition(mPages.size() - 1);
                Collections.reverse(mPages);
            }
            // The direction hint appears only when there is more than one page.
            if (mPages.size() > 1) {
                showIndicatorToast(mTurnType);
            }

            String defCover;
            List<String> thumbWebpImg = issueUnit.getThumbWebpImg();
            // The cover is the first webp thumbnail, else the first plain thumbnail, else an empty
            // string; placeholder and error use the same drawable.
            if (thumbWebpImg == null || thumbWebpImg.size() == 0) {
                List<String> thumbImage = issueUnit.getThumbImage();
                defCover = thumbImage != null && thumbImage.size() != 0 ? thumbImage.get(0) : "";
            } else {
                defCover = thumbWebpImg.get(0);
            }
            GlideApp.with(mContext)
                    .load(defCover)
                    .placeholder(R.drawable.expressreader_placeholder_land)
                    .error(R.drawable.expressreader_placeholder_land)
                    .into(mIvMazParallax);
            if (!TextUtils.isEmpty(issueUnit.getHtmlContent())) {
                // HTML is loaded as inline data with no base URL, and only when present.
                mWebView.loadDataWithBaseURL(null, issueUnit.getHtmlContent(), "text/html", "UTF-8", null);
            }
        } else {
            mStateLayout.setVisibility(View.VISIBLE);
            mStateLayout.setState(2);
        }
    }

    private void showIndicatorToast(int turnType) {
        // Shifts the hint toast left by dp_80; the toast is kept so clearToast can cancel it.
        int xOff = -getResources().getDimensionPixelOffset(R.dimen.dp_80);
        int yOff = 0;
        mIndicatorToast = ToastUtils.showIndicatorToast(mContext, turnType, xOff, yOff);
    }

    @Override
    public void onReqError(int resultCode) {
        super.onReqError(resultCode);
        mStateLayout.setVisibility(View.VISIBLE);
        // A failed load shows state 2 when the network is up and state 0 when it is down; tapping
        // the layout retries from either.
        if (NetWorkUtils.isConnected()) {
            mStateLayout.setState(2);
        } else {
            mStateLayout.setState(0);
        }
    }

    private void setFontSize(int fontSize) {
        // The value is a WebView text zoom percentage, so the font dialog's values scale the HTML
        // text directly.
        mWebView.getSettings().setTextZoom(fontSize);
    }

    @Override
    public void onBackPressed() {
        // Cancels any toasts and sets the favorite result before super finishes the activity.
        clearToast();
        setFavorResult();
        super.onBackPressed();
    }

    private void clearToast() {
        if (mIndicatorToast != null) {
            mIndicatorToast.cancel();
            mIndicatorToast = null;
        }
        if (mCollectToast != null) {
            mCollectToast.cancel();
            mCollectToast = null;
        }
    }

    private void setFavorResult() {
        // A result is set only when the issue ends up uncollected: code 4103 with favorFlag false
        // and the MnID.
        if (!mIsCollect) {
            Intent intent = new Intent();
            intent.putExtra("favorFlag", mIsCollect);
            intent.putExtra("MnID", mMnId);
            setResult(4103, intent);
        }
    }

    @Override
    public void onSwipeBackLayoutExecuted() {
        // Swipe-back exit reports the favorite result the same way as onBackPressed.
        setFavorResult();
        super.onSwipeBackLayoutExecuted();
    }

    @Override
    protected void onDestroy() {
        // Stops the two repeating arrow animations and the fill-after entry animation.
        if (mIvPageSlideDown != null) {
            mIvPageSlideDown.clearAnimation();
        }
        if (mIvPageSlideUp != null) {
            mIvPageSlideUp.clearAnimation();
        }
        if (mRlMazPageDetail != null) {
            mRlMazPageDetail.clearAnimation();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4096 is the request code passed to startLoginActivity in onClick, and 4097 the result on
        // which the toggle continues.
        if (requestCode == 4096) {
            // 登录成功后继续收藏操作
            if (resultCode == 4097) {
                setMazFavorState();
            }
        }
    }
}
