/*
 * Shows a full-screen, swipeable preview of a travel book's pages between two page numbers passed
 * in the launching Intent. The extras fix the page range, the total and the turn direction. The
 * view setup then builds a toolbar with a page counter, a RecyclerView paged by a PagerSnapHelper
 * over TravelPreviewAdapter, and an animated swipe hint. A single tap toggles the toolbar together
 * with the window background and full-screen flag, zooming hides the toolbar, and each
 * scroll-state change updates the counter from the snap position.
 */
package com.norbetra.mzplus.view.travel.travel_preview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseActivity;
import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.utils.DeviceUtils;
import com.norbetra.mzplus.utils.ScreenUtils;
import com.norbetra.mzplus.utils.statusbar.StatusBarCompatFactory;
import com.norbetra.mzplus.view.widget.scale_view.OnPhotoViewGestureAdapterListener;

import java.util.Locale;

@SuppressLint("WrongConstant")
public class TravelPreviewMetaActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "TravelPreviewMeta";

    private int mStart;
    private int mEnd;
    private RecyclerView mRvPreviewPager;
    private LinearLayoutManager mLinearPagerManager;
    private PagerSnapHelper mPagerSnapHelper;
    private TravelPreviewAdapter mTravelPreviewAdapter;
    private String mUrlPrefix;
    private FrameLayout mFlTravelPageToolbar;
    private TextView mTvPageIndex;
    private int mTotalPage;
    /**
     * Stays false for 800 ms after the pager is set up, so early taps dismiss the hint but leave
     * the toolbar alone.
     */
    private boolean canToggleToolbar;
    private FrameLayout mFlTravelPreviewIndicator;
    private ImageView mIvTravelPreviewIndicator;
    /**
     * 1 lays pages out left to right with the hint on the right. 2 reverses the pager layout and
     * puts the hint on the left.
     */
    private int mTurnType;
    /**
     * Recomputed on each toolbar toggle. It is true only for that manufacturer with a display
     * cutout, and in that case the full-screen flag is left untouched.
     */
    private boolean isVivo;
    private String mBookName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The immersive setup runs before super.onCreate, then FLAG_FULLSCREEN is cleared so the
        // window starts with the status bar shown.
        StatusBarCompatFactory.getInstance()
                .fullScreenCompatImmerse(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BasePresenter initPresenter() {
        return new BasePresenter();
    }

    @Override
    protected void getExtraFromBundle(Intent intent) {
        super.getExtraFromBundle(intent);

        mBookName = intent.getStringExtra("bookName");
        mUrlPrefix = intent.getStringExtra("urlPrefix");
        // Missing extras default to page 1 for both ends, which yields a single page.
        mStart = intent.getIntExtra("pageStart", 1);
        mEnd = intent.getIntExtra("pageEnd", 1);
        mTurnType = intent.getIntExtra("turnType",1);

        Log.d(TAG, "getExtraFromBundle: >>>mStart :"+mStart + "  mEnd >>> "+ mEnd);
        Log.d(TAG, "getExtraFromBundle: >>>mUrlPrefix :"+mUrlPrefix);

        // Same rule as TravelPreviewAdapter.getItemCount in range mode, so the counter's total
        // matches the pager's item count: start 4 and end 9 give 6.
        if (mEnd == mStart) {
            mTotalPage = 1;
        } else if (mEnd > mStart) {
            mTotalPage = mEnd - mStart + 1;
        } else {
            mTotalPage = 0;
        }


    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.expressreader_activity_travel_meta_preview;
    }

    @Override
    protected void initView() {
        initToolBar();
        initTravelPageRecyclerView();
        initPageIndicator();
    }


    private void initToolBar() {
        mFlTravelPageToolbar = findViewById(R.id.fl_travel_preview_toolbar);
        // Pushes the toolbar content down by the status bar height.
        mFlTravelPageToolbar.setPadding(0, ScreenUtils.getStatusBarHeight(mContext), 0, 0);
        // Clicks on this frame and on the page index reach onClick but match no case there. The
        // listener still makes these views consume the touch.
        mFlTravelPageToolbar.setOnClickListener(this);
        ImageView mIvTravelBack = findViewById(R.id.iv_travel_preview_back);
        mIvTravelBack.setOnClickListener(this);
        TextView mTvPreviewTitle = findViewById(R.id.tv_travel_preview_title);
        // Creates the typeface from assets on each call; if the font file is absent from assets,
        // creation throws.
        mTvPreviewTitle.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "DIN_Alternate_Bold.ttf"));

        // Reads the extra stored by getExtraFromBundle; when it is empty, the layout's own title
        // stays.
        if (!TextUtils.isEmpty(mBookName)) {
            mTvPreviewTitle.setText(mBookName);
        }

        mTvPageIndex = findViewById(R.id.tv_travel_preview_index);
        mTvPageIndex.setOnClickListener(this);
        // Starts the counter at page 1 of mTotalPage, before any scroll happens.
        setPreviewTextIndex(1);
    }

    private void initTravelPageRecyclerView() {
        mRvPreviewPager = findViewById(R.id.rv_travel_preview);

        mRvPreviewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                canToggleToolbar = true;
            }
        },800);
        mRvPreviewPager.setHasFixedSize(true);
        // reverseLayout is true only for turn type 2, so the pages are laid out right to left.
        mLinearPagerManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, mTurnType == 2);
        mRvPreviewPager.setLayoutManager(mLinearPagerManager);
        mRvPreviewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With zero velocity, the snap helper reports the zero-based page it would settle
                // on, hence the +1 for the counter. This runs on every state change, including
                // when a drag starts.
                int index = findSnapViewPosition();
                setPreviewTextIndex(index+ 1);
            }
        });
        mPagerSnapHelper = new PagerSnapHelper();
        mPagerSnapHelper.attachToRecyclerView(mRvPreviewPager);

        mTravelPreviewAdapter = new TravelPreviewAdapter(mContext, mUrlPrefix, mStart, mEnd);
        mTravelPreviewAdapter.setOnPhotoViewGestureListener(new OnPhotoViewGestureAdapterListener() {

            @Override
            public void onSingleTap() {
                Log.d(TAG, "onSingleTap: >>>");
                // Any tap dismisses the swipe hint. After the grace period the toolbar also
                // toggles: it is shown when gone and hidden otherwise.
                toggleIndicator(false);
                if (canToggleToolbar){
                    showPreviewToolbar(mFlTravelPageToolbar.getVisibility() == View.GONE);
                }
            }

            @Override
            public void onScaleChanged(float scaleFactor, float focusX, float focusY) {
                Log.d(TAG, "onScaleChanged: scaleFactor >>>"+scaleFactor);
                if (mFlTravelPageToolbar.getVisibility() == View.VISIBLE) {
                    showPreviewToolbar(false);
                }
            }
        });
        mRvPreviewPager.setAdapter(mTravelPreviewAdapter);

    }


    private int findSnapViewPosition() {
        return mPagerSnapHelper.findTargetSnapPosition(mLinearPagerManager, 0,0);
    }

    private void showPreviewToolbar(boolean enable) {
        Log.d(TAG, "showPreviewToolbar: enable >> "+enable);
        // Showing the toolbar gives a white background, a visible status bar and a black counter.
        // Hiding it gives a black background, full screen and a white counter that stays readable
        // on black.
        setDecorViewBgColor(enable);
        if (enable) {
            mFlTravelPageToolbar.setVisibility(View.VISIBLE);
            mTvPageIndex.setTextColor(getResources().getColor(R.color.expressreader_black));
        } else {
            mFlTravelPageToolbar.setVisibility(View.GONE);
            mTvPageIndex.setTextColor(getResources().getColor(R.color.expressreader_white));
        }
    }

    private void setDecorViewBgColor(boolean isLightMode) {
        Log.d(TAG, "setDecorViewBgColor: lightMode >>> "+isLightMode);
        Window window = getWindow();
        View decorView = window.getDecorView();

        String manufacturer = DeviceUtils.getManufacturer();
        // getManufacturer must return a non-null string here, since equalsIgnoreCase is called on
        // its result.
        isVivo = manufacturer.equalsIgnoreCase("vivo") && DeviceUtils.hasDisplayCutout(window);

        if (isLightMode) {
            decorView.setBackground(new ColorDrawable(getResources().getColor(R.color.expressreader_white)));
            mTvPageIndex.setBackgroundColor(Color.WHITE);

            if(!isVivo){
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

        } else {
            decorView.setBackground(new ColorDrawable(getResources().getColor(R.color.expressreader_black)));
            mTvPageIndex.setBackgroundColor(Color.TRANSPARENT);

            if(!isVivo){
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

        }
    }

    private void setPreviewTextIndex(int index) {
        // Produces text such as "3/12"; the locale affects only how the numbers are formatted.
        mTvPageIndex.setText(String.format(Locale.CHINESE, "%d/%d",index, mTotalPage));
    }

    private void initPageIndicator() {
        RelativeLayout.LayoutParams layoutParams;

        mFlTravelPreviewIndicator = findViewById(R.id.fl_preview_indicator);
        mIvTravelPreviewIndicator  = findViewById(R.id.iv_preview_indicator);
        // The frame's parent must be a RelativeLayout, or this cast fails.
        layoutParams = (RelativeLayout.LayoutParams) mFlTravelPreviewIndicator.getLayoutParams();

        if (mTurnType == 1) {
            mIvTravelPreviewIndicator.setImageResource(R.drawable.expressreader_icon_turn_right);
            FrameLayout.LayoutParams turnRightParams = (FrameLayout.LayoutParams) mIvTravelPreviewIndicator.getLayoutParams();
            // A start margin pads the arrow inside the right-hand hint, and the left-hand hint
            // uses an end margin instead.
            turnRightParams.setMarginStart(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_3));
            mFlTravelPreviewIndicator.setBackground(getResources().getDrawable(R.drawable.expressreader_preview_left_bg));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else if (mTurnType ==2) {
            mIvTravelPreviewIndicator.setImageResource(R.drawable.expressreader_icon_turn_left);
            FrameLayout.LayoutParams turnLeftParams = (FrameLayout.LayoutParams) mIvTravelPreviewIndicator.getLayoutParams();
            turnLeftParams.setMarginEnd(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_3));
            mFlTravelPreviewIndicator.setBackground(getResources().getDrawable(R.drawable.expressreader_preview_right_bg));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }

        // For a turn type other than 1 or 2 no rules are added, so the frame keeps the position it
        // has in the layout.
        mFlTravelPreviewIndicator.setLayoutParams(layoutParams);

        // With zero or one page there is nothing to swipe to, so the hint stays hidden.
        if (mTotalPage <= 1) {
            toggleIndicator(false);
        } else {
            toggleIndicator(true);
        }
    }

    private void toggleIndicator(boolean enable) {

        if (enable) {
            float toXDelta;
            if (mTurnType == 1) {
                // The values are fractions of the arrow's own width: -0.4 moves it 40% left and
                // 0.4 moves it 40% right. With REVERSE and INFINITE below, the arrow swings back
                // and forth, 300 ms each way.
                toXDelta = -0.4f;

            } else {
                toXDelta = 0.4f;
            }

            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, toXDelta,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0
            );
            translateAnimation.setDuration(300);
            translateAnimation.setRepeatMode(Animation.REVERSE);
            translateAnimation.setRepeatCount(Animation.INFINITE);
            translateAnimation.setFillAfter(true);

            mIvTravelPreviewIndicator.startAnimation(translateAnimation);
            mFlTravelPreviewIndicator.setVisibility(View.VISIBLE);
            // The frame hides itself after 3 s. The arrow's animation is not cleared here; only
            // toggleIndicator(false) or onDestroy clears it.
            mFlTravelPreviewIndicator.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFlTravelPreviewIndicator.setVisibility(View.GONE);
                }
            },3000);

        } else {
            mFlTravelPreviewIndicator.setVisibility(View.GONE);
            mIvTravelPreviewIndicator.clearAnimation();
        }
    }

    @Override
    public void onReqError(int reqCode) {
        super.onReqError(reqCode);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_travel_preview_back:
                // Hides the hint and stops its animation before the screen is left.
                toggleIndicator(false);
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The field is null if initView never ran. Clearing here stops the infinite hint animation
        // when the activity is torn down.
        if (mIvTravelPreviewIndicator != null) {
            mIvTravelPreviewIndicator.clearAnimation();
        }

        super.onDestroy();
    }
}
