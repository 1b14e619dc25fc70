/*
 * A full-screen magazine reader. It reads the issue details from the launching intent and shows
 * the pages in a horizontal RecyclerView that snaps one page at a time. A page counter, a
 * thumbnail gallery bottom sheet and a favourite button are kept in step with the current page. A
 * single tap switches between a light mode, with toolbar and bottom bar over a white window, and a
 * dark full-screen mode over black. The presenter loads and changes the favourite state and stores
 * the reading position, and on back the current page and favourite flag go back to the caller.
 */
package com.norbetra.mzplus.view.magazine.magazine_preview;

import android.content.Intent;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseActivity;
import com.norbetra.mzplus.utils.DeviceUtils;
import com.norbetra.mzplus.utils.NetWorkUtils;
import com.norbetra.mzplus.utils.ScreenUtils;
import com.norbetra.mzplus.utils.ToastUtils;
import com.norbetra.mzplus.utils.statusbar.StatusBarCompatFactory;
import com.norbetra.mzplus.view.widget.scale_view.OnPhotoViewGestureAdapterListener;

import java.util.Locale;

public class MagazinePreviewActivity extends BaseActivity<MagazinePreview, MagazinePreviewPresenter>
        implements MagazinePreview, View.OnClickListener {

    private static final String TAG = "MagazinePreviewActivity";

    private FrameLayout mFlMazPreviewIndicator;
    private ImageView mIvMazPreviewIndicator;

    private RecyclerView mRvPreviewPager;
    private LinearLayoutManager mLinearPagerManager;
    private PagerSnapHelper mPagerSnapHelper;
    private MagazinePreviewAdapter mMazPreviewAdapter;

    private MagazinePreviewPresenter mPreviewPresenter;
    private View mPreviewShadowBg;

    private Toast mCollectToast, mIndicatorToast;
    private FrameLayout mFlMazPageToolbar;
    private TextView mTvPageIndex;
    private FrameLayout mFlMazPageBottomBar;
    private ImageView mIvGallerySwitcher, mIvPageCollect;

    private MazGalleryBottomSheetDialog mMazGalleryBottomSheet;
    private boolean canToggleToolbar;

    /**
     * Issue identity and paging data, all filled from intent extras in getExtraFromBundle and used
     * later by the adapter, the gallery sheet and presenter calls.
     */
    private String mIssueId, mIssueName, mIssueNo, mUrlPrefix, mBrandCode, mLcid;
    private int mTotalPage;
    /**
     * Zero-based page the reader was last on; it decides the first page shown, the last-read hint
     * and whether a new position is submitted on exit.
     */
    private int mLastPageNo = 0;
    private int mTurnType = 1;//1.left 2.right
    /**
     * Pixel gap between the bottom of the zoomed page image and the bottom of the screen, updated
     * on every matrix change and reused as the bottom bar height when the gallery opens.
     */
    private int mShadowHeight;
    private boolean mIsCollect = false;
    private boolean isVivo = false;
    /**
     * True while the toolbar and bottom bar are shown over a white window; single taps flip it
     * through showPreviewToolbar.
     */
    private boolean isLightMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The immersive status bar is applied and the full-screen flag cleared before
        // super.onCreate, so the layout is inflated against a window that already has these
        // settings.
        StatusBarCompatFactory.getInstance().fullScreenCompatImmerse(this);//沉浸式状态栏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);   //取消全屏
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected MagazinePreviewPresenter initPresenter() {
        mPreviewPresenter = new MagazinePreviewPresenter(this);
        return mPreviewPresenter;
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.expressreader_activity_magazine_preview;
    }

    @Override
    protected void getExtraFromBundle(Intent intent) {
        super.getExtraFromBundle(intent);
        // Missing string extras stay null, and pageTotal and lastPageNo default to 0, which hides
        // the turn indicator and suppresses the last-read hint.
        mIssueId = intent.getStringExtra("issueId");
        mIssueName = intent.getStringExtra("issueName");
        mIssueNo = intent.getStringExtra("issueNo");
        mUrlPrefix = intent.getStringExtra("urlPrefix");
        mTotalPage = intent.getIntExtra("pageTotal", 0);
        mLastPageNo = intent.getIntExtra("lastPageNo", 0);
        mTurnType = intent.getIntExtra("turnType", 1);
        mBrandCode = intent.getStringExtra("BrandCode");
        mLcid = intent.getStringExtra("LCID");

        // The favourite lookup starts here, possibly before the views exist; getMazIssueFavor
        // guards against a null collect icon for that case.
        mPreviewPresenter.getMazIssueFavor(mIssueId, mLcid);
    }

    @Override
    protected void initView() {
        // Order matters: showLastPageNo uses both the pager and the gallery sheet, so the recycler
        // and the bottom sheet must be built first.
        initToolBar();
        initMazPageRecycler();
        initMazGalleryBottomSheet();
        initPageIndicator();
        showLastPageNo();
    }

    private void initToolBar() {
        mFlMazPageToolbar = findViewById(R.id.fl_magazine_page_toolbar);
        // Top padding equal to the status bar height keeps the toolbar content below the immersive
        // status bar.
        mFlMazPageToolbar.setPadding(0, ScreenUtils.getStatusBarHeight(mContext), 0, 0);
        mFlMazPageToolbar.setOnClickListener(this);

        findViewById(R.id.iv_magazine_page_back).setOnClickListener(this);

        TextView tvMazPageTitle = findViewById(R.id.tv_magazine_page_title);
        tvMazPageTitle.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "DIN_Alternate_Bold.ttf"));
        if (!TextUtils.isEmpty(mIssueName)) {
            // The title is set only when an issue name was passed; otherwise the layout's default
            // text stays.
            tvMazPageTitle.setText(String.format("%s　%s期", mIssueName, mIssueNo));
        }
        mIvPageCollect = findViewById(R.id.iv_magazine_page_collect);
        setMazIssueCollectState();
        mIvPageCollect.setOnClickListener(this);

        mFlMazPageBottomBar = findViewById(R.id.fl_magazine_bottom_bar);
        mFlMazPageBottomBar.setOnClickListener(this);
        mTvPageIndex = findViewById(R.id.tv_magazine_page_index);
        mTvPageIndex.setOnClickListener(this);
        // Starts the counter at page 1; showLastPageNo later overwrites it with the restored page.
        setPreviewTextIndex(1);

        mIvGallerySwitcher = findViewById(R.id.iv_magazine_gallery_switcher);
        mIvGallerySwitcher.setOnClickListener(this);
    }

    private void initMazPageRecycler() {
        mRvPreviewPager = findViewById(R.id.rv_magazine_pages);
        // For the first 800 ms single taps do not toggle the toolbar. canToggleToolbar only gates
        // onSingleTap here.
        mRvPreviewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                canToggleToolbar = true;
            }
        }, 800);

        mPreviewShadowBg = findViewById(R.id.view_magazine_pages_shadow);

        mRvPreviewPager.setHasFixedSize(true);
        // With turnType 2 the layout is reversed, so page 0 sits at the right edge and later pages
        // are reached by swiping right.
        mLinearPagerManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, mTurnType == 2);
        mRvPreviewPager.setLayoutManager(mLinearPagerManager);

        mRvPreviewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The snap target is recomputed on every state change, so the counter updates as
                // soon as a drag or fling begins, not only when it settles.
                int position = findSnapViewPosition();
                setPreviewTextIndex(position + 1);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The gallery sheet is synced only once scrolling stops, so it does not jump
                    // through every intermediate page during a fling.
                    mMazGalleryBottomSheet.scrollToPosition(position);
                }
            }
        });

        mPagerSnapHelper = new PagerSnapHelper();
        mPagerSnapHelper.attachToRecyclerView(mRvPreviewPager);

        mMazPreviewAdapter = new MagazinePreviewAdapter(mContext, mUrlPrefix, mTotalPage);
        //page pictures interaction
        mMazPreviewAdapter.setOnPhotoViewGestureListener(new OnPhotoViewGestureAdapterListener() {
            @Override
            public void onSingleTap() {
                super.onSingleTap();
                Log.d(TAG, "onSingleTap: >>>");
                if (canToggleToolbar) {
                    showPreviewToolbar(!isLightMode);
                }
            }

            @Override
            public void onMatrixChanged(RectF rect) {
                super.onMatrixChanged(rect);
                // Example: on a 2000 px tall screen, with the page image ending at 1700 px, the
                // shadow height is 300 px, which becomes the gallery sheet's padding.
                mShadowHeight = (int) (ScreenUtils.getScreenHeight(mContext) - rect.bottom);
                if (mMazGalleryBottomSheet != null) {
                    mMazGalleryBottomSheet.setPadding(mShadowHeight);
                }
            }

            @Override
            public void onScaleChanged(float scaleX, float focusX, float focusY) {
                super.onScaleChanged(scaleX, focusX, focusY);
                // Zooming a page hides the bars if they are showing, switching to dark mode.
                if (mFlMazPageToolbar.getVisibility() == View.VISIBLE) {
                    showPreviewToolbar(false);
                }
            }
        });

        mRvPreviewPager.setAdapter(mMazPreviewAdapter);
    }

    private void initMazGalleryBottomSheet() {
        Log.d(TAG, "initMazGalleryBottomSheet: >>>");
        // The sheet is created only once, so later calls keep the same dialog and its listener.
        if (mMazGalleryBottomSheet == null) {
            mMazGalleryBottomSheet = new MazGalleryBottomSheetDialog(mContext, mUrlPrefix, mTotalPage, mTurnType);
            mMazGalleryBottomSheet.setOnBottomSheetDialogListener(new MazGalleryBottomSheetDialog.OnBottomSheetDialogListener() {
                @Override
                public void onShowing() {
                    mPreviewShadowBg.setVisibility(View.VISIBLE);
                    mIvGallerySwitcher.setImageResource(R.drawable.expressreader_magazine_gallery_close);
                }

                @Override
                public void onDismiss() {
                    mPreviewShadowBg.setVisibility(View.GONE);
                    mIvGallerySwitcher.setImageResource(R.drawable.expressreader_magazine_gallery_open);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFlMazPageBottomBar.getLayoutParams();
                    // On dismiss the bottom bar returns to its fixed 50dp height after being
                    // stretched to the shadow height when the gallery opened.
                    params.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_50);

                    mFlMazPageBottomBar.setLayoutParams(params);
                }

                @Override
                public void onScrollToPosition(int position) {
                    // A thumbnail pick jumps the pager straight to that page and updates the
                    // counter, because a jump without animation may not pass through the scroll
                    // listener's states.
                    mRvPreviewPager.scrollToPosition(position);
                    setPreviewTextIndex(position + 1);
                }
            });
        }
    }

    private int findSnapViewPosition() {
        // Zero velocity in both directions makes PagerSnapHelper return the page nearest the snap
        // point, which is taken as the current zero-based page.
        return mPagerSnapHelper.findTargetSnapPosition(mLinearPagerManager, 0, 0);
    }

    private void showPreviewToolbar(boolean isShow) {
        Log.d(TAG, "showPreviewToolbar: enable >> " + isShow);
        setDecorViewBgColor(isShow);
        // The adapter gets the opposite flag (dark when bars are hidden) together with the current
        // page.
        mMazPreviewAdapter.setDarkMode(!isShow, findSnapViewPosition());
        if (isShow) {
            mFlMazPageToolbar.setVisibility(View.VISIBLE);
            mFlMazPageBottomBar.setVisibility(View.VISIBLE);
            // The counter text turns black on the white background and white on the black
            // background, so it stays readable in both modes.
            mTvPageIndex.setTextColor(getResources().getColor(R.color.expressreader_black));
        } else {
            mFlMazPageToolbar.setVisibility(View.GONE);
            mFlMazPageBottomBar.setVisibility(View.GONE);
            mTvPageIndex.setTextColor(getResources().getColor(R.color.expressreader_white));
        }
    }

    private void setDecorViewBgColor(boolean isWhiteBg) {
        // The white-background flag doubles as the light-mode state read by onSingleTap.
        isLightMode = isWhiteBg;
        Log.d(TAG, "setDecorViewBgColor: lightMode >>> " + isLightMode);

        Window window = getWindow();
        View decorView = window.getDecorView();
        // On vivo devices with a display cutout the full-screen flag is left unchanged in both
        // modes; only the background colour switches.
        isVivo = DeviceUtils.getManufacturer().equalsIgnoreCase("vivo") && DeviceUtils.hasDisplayCutout(window);

        if (isWhiteBg) {
            decorView.setBackground(new ColorDrawable(getResources().getColor(R.color.expressreader_white)));

            //恢复状态栏白色
            if (!isVivo) window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            decorView.setBackground(new ColorDrawable(getResources().getColor(R.color.expressreader_black)));

            //取消状态栏显示
            if (!isVivo)
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void setPreviewTextIndex(int curPage) {
        // Example: curPage 5 with mTotalPage 20 shows "5/21", as the denominator is always
        // mTotalPage plus one.
        mTvPageIndex.setText(String.format(Locale.CHINESE, "%d/%d", curPage, mTotalPage + 1));
    }

    private void initPageIndicator() {
        mFlMazPreviewIndicator = findViewById(R.id.fl_preview_indicator);
        mIvMazPreviewIndicator = findViewById(R.id.iv_preview_indicator);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFlMazPreviewIndicator.getLayoutParams();
        // Turn type 1 puts the indicator on the right edge with a right-pointing icon; turn type 2
        // puts it on the left edge with a left-pointing icon. Other values add no alignment rules.
        if (mTurnType == 1) {//左翻页
            mIvMazPreviewIndicator.setImageResource(R.drawable.expressreader_icon_turn_right);
            FrameLayout.LayoutParams ivParams = (FrameLayout.LayoutParams) mIvMazPreviewIndicator.getLayoutParams();
            ivParams.setMarginStart(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_3));

            mFlMazPreviewIndicator.setBackground(getResources().getDrawable(R.drawable.expressreader_preview_left_bg));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        } else if (mTurnType == 2) {//右翻页
            mIvMazPreviewIndicator.setImageResource(R.drawable.expressreader_icon_turn_left);
            FrameLayout.LayoutParams ivParams = (FrameLayout.LayoutParams) mIvMazPreviewIndicator.getLayoutParams();
            ivParams.setMarginEnd(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_3));

            mFlMazPreviewIndicator.setBackground(getResources().getDrawable(R.drawable.expressreader_preview_right_bg));
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        mFlMazPreviewIndicator.setLayoutParams(params);

        // The hint shows only when the issue has more than one page and the restored page differs
        // from mTotalPage.
        if (mTotalPage > 1 && mLastPageNo != mTotalPage) {//期刊大于1页 && 不是最后1页打开
            toggleIndicator(true);
        } else {
            toggleIndicator(false);
        }
    }

    private void toggleIndicator(boolean isShow) {
        if (isShow) {
            // The icon slides 40% of its own width toward the screen centre, left for type 1 and
            // right for type 2, and then reverses, repeating every 300 ms.
            float toX = mTurnType == 1 ? -0.4f : 0.4f;
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, toX,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            translateAnimation.setDuration(300);
            translateAnimation.setRepeatMode(Animation.REVERSE);
            translateAnimation.setRepeatCount(Animation.INFINITE);
            translateAnimation.setFillAfter(true);

            mIvMazPreviewIndicator.startAnimation(translateAnimation);
            mFlMazPreviewIndicator.setVisibility(View.VISIBLE);
            // The container is hidden after 3 seconds whatever the reader does.
            mFlMazPreviewIndicator.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFlMazPreviewIndicator.setVisibility(View.GONE);
                }
            }, 3000);
        } else {
            mFlMazPreviewIndicator.setVisibility(View.GONE);
            mIvMazPreviewIndicator.clearAnimation();
        }
    }

    @Override
    public void onReqError(int errorCode) {
        super.onReqError(errorCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_magazine_page_back:
                onBackPressed();
                break;
            case R.id.iv_magazine_page_collect:
                // Offline taps show a network message and leave the favourite state unchanged.
                if (NetWorkUtils.isConnected()) {
                    if (mIsCollect) {
                        // The remove request is sent with the issue id prefixed by "|", while the
                        // add request takes the plain id.
                        mPreviewPresenter.removeMazIssueFavor("|" + mIssueId, mLcid);
                        // The icon and toast change at once, without waiting for the presenter's
                        // reply.
                        mIsCollect = false;
                        setMazIssueCollectState();
                        showCollectToast(R.string.expressreader_cancel_collect_success, R.drawable.expressreader_icon_uncollect);
                    } else {
                        mPreviewPresenter.addMazIssueFavor(mIssueId, mBrandCode, mLcid);
                        mIsCollect = true;
                        setMazIssueCollectState();
                        showCollectToast(R.string.expressreader_preview_collect_success, R.drawable.expressreader_icon_collected);
                    }
                } else {
                    showToast(R.string.expressreader_network_disconnected);
                }
                break;
            case R.id.iv_magazine_gallery_switcher:
                // If the sheet is showing, the shadow and icon are reset here before dismiss;
                // onDismiss does the same and also restores the bar height.
                if (mMazGalleryBottomSheet.getState() == MazGalleryBottomSheetDialog.STATE_SHOWING) {
                    mPreviewShadowBg.setVisibility(View.GONE);
                    mIvGallerySwitcher.setImageResource(R.drawable.expressreader_magazine_gallery_open);
                    mMazGalleryBottomSheet.dismiss();
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFlMazPageBottomBar.getLayoutParams();
                    // Before showing, the bottom bar is stretched to the gap below the page image,
                    // using the last value from onMatrixChanged (0 if none arrived yet).
                    params.height = mShadowHeight;
                    mFlMazPageBottomBar.setLayoutParams(params);

                    mMazGalleryBottomSheet.show();
                }
                break;
        }
    }

    private void showCollectToast(int textRes, int iconRes) {
        // The returned toast is kept so clearToast can cancel it on back.
        mCollectToast = ToastUtils.showPurchaseToast(mContext, textRes, iconRes, true);
    }

    @Override
    public void getMazIssueFavor(boolean favorFlag) {
        // The presenter's favourite result is always stored, but the icon is refreshed only once
        // initToolBar has found it.
        mIsCollect = favorFlag;
        if (mIvPageCollect != null) {
            setMazIssueCollectState();
        }
    }

    private void showLastPageNo() {
        Log.d(TAG, "showLastPageNo: >>> " + mLastPageNo);
        // The pager and gallery both jump to the restored zero-based page; the counter shows it
        // one-based.
        mRvPreviewPager.scrollToPosition(mLastPageNo);
        mMazGalleryBottomSheet.scrollToPosition(mLastPageNo);
        setPreviewTextIndex(mLastPageNo + 1);
        // The last-read hint appears only when reading resumes past the first page.
        if (mLastPageNo != 0) {
            showToast(R.string.expressreader_last_read_hint);
        }
    }

    private void setMazIssueCollectState() {
        if (mIsCollect) {
            mIvPageCollect.setImageResource(R.drawable.expressreader_icon_favorite_active);
        } else {
            mIvPageCollect.setImageResource(R.drawable.expressreader_icon_favorite_normal);
        }
    }

    private void submitPageNoResult() {
        int curPageNo = findSnapViewPosition();
        // The server is told the new position only when it differs from the page the reader opened
        // on.
        if (curPageNo != mLastPageNo) {
            mPreviewPresenter.submitMazPageNo(mIssueId, curPageNo, mBrandCode);
        }

        //将页码和收藏数据传递给上一页
        Intent backIntent = new Intent();
        backIntent.putExtra("issueId", mIssueId);
        backIntent.putExtra("lastPageNo", curPageNo);
        backIntent.putExtra("favorFlag", mIsCollect);
        // Result code 4101 carries the issue id, the current zero-based page and the favourite
        // flag back to the launching screen.
        setResult(4101, backIntent);
    }

    @Override
    public void onBackPressed() {
        clearToast();
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        submitPageNoResult();
        super.onBackPressed();
    }

    private void clearToast() {
        Log.d(TAG, "onDestroy: >>> ");
        // Each toast is cancelled and its reference dropped, so it does not stay visible after the
        // reader closes.
        if (mCollectToast != null) {
            mCollectToast.cancel();
            mCollectToast = null;
        }
        if (mIndicatorToast != null) {
            mIndicatorToast.cancel();
            mIndicatorToast = null;
        }
    }
}
