/*
 * Shows a travel book as a horizontal, page-snapping gallery of page images, with a page counter,
 * a tap-toggled toolbar and a right-hand drawer listing the book's sections. Intent extras supply
 * the book id, name, image URL prefix, page count, last-read page and turn direction; the
 * presenter loads the section list, which comes back through getTravelMeta or onReqError. Tapping
 * a page flips between a light mode (toolbar shown, white background) and a dark mode (toolbar
 * hidden, black background, full-screen flag set). When the user leaves by back press or
 * swipe-back, the current 0-based page is sent to the presenter and returned as the activity
 * result if it changed.
 */
package com.norbetra.mzplus.view.travel.travel_preview;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetra.mzplus.GlideApp;
import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseActivity;
import com.norbetra.mzplus.model.bean.TravelMeta;
import com.norbetra.mzplus.utils.DeviceUtils;
import com.norbetra.mzplus.utils.NetWorkUtils;
import com.norbetra.mzplus.utils.ScreenUtils;
import com.norbetra.mzplus.utils.statusbar.StatusBarCompatFactory;
import com.norbetra.mzplus.view.widget.PagerRecyclerView;
import com.norbetra.mzplus.view.widget.StateLayout;
import com.norbetra.mzplus.view.widget.scale_view.OnPhotoViewGestureAdapterListener;

import java.util.List;
import java.util.Locale;

public class TravelPreviewActivity extends BaseActivity<TravelPreview, TravelPreviewPresenter> implements TravelPreview, View.OnClickListener {

    private static final String TAG = "TravelPreviewActivity";

    private String mBookName;
    private String mUrlPrefix;
    private int mTotalPage;
    /**
     * Zero-based page position, so 0 means the first page; the counter shows it plus one.
     */
    private int mLastPageNo = 0;
    private int mBookId;

    private boolean isVivo = false;
    /**
     * Tracks whether the toolbar is currently shown; single taps flip it and swipe-back reads it.
     */
    private boolean isLightMode = true;

    /**
     * 1 lays pages out left to right; 2 reverses the horizontal layout and mirrors the page-turn
     * hint. Defaults to 1 when the extra is absent.
     */
    private int mTurnType;

    private TravelPreviewPresenter mPreviewPresenter;

    private PagerRecyclerView mRvPreviewPager;
    private TravelPreviewAdapter mTravelPreviewAdapter;
    private LinearLayoutManager mLinearPagerManager;
    private PagerSnapHelper mPagerSnapHelper;

    private FrameLayout mFlTravelPageToolbar;
    private FrameLayout mFlTravelPageBottomBar;
    private TextView mTvPageIndex;

    private FrameLayout mFlTravelPreviewIndicator;
    private ImageView mIvTravelPreviewIndicator;

    private DrawerLayout mDrawerLayout;
    private ExpandableListView mExpandableListView;
    private StateLayout mStateLayout;
    private TravelMetaAdapter mTravelMetaAdapter;

    private String mLcid;

    /**
     * Stays false for the first 800 ms after the pager is set up, so early taps only hide the
     * page-turn hint.
     */
    private boolean canToggleToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clearing the full-screen flag here matches the initial light mode, where the toolbar is
        // visible.
        StatusBarCompatFactory.getInstance().fullScreenCompatImmerse(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected TravelPreviewPresenter initPresenter() {
        mPreviewPresenter = new TravelPreviewPresenter(this);
        return mPreviewPresenter;
    }

    @Override
    protected void getExtraFromBundle(Intent intent) {
        // Must run after initPresenter, since the request below uses mPreviewPresenter, and before
        // initView, which reads the URL prefix, page count and turn type stored here.
        super.getExtraFromBundle(intent);
        mBookId = intent.getIntExtra("bookId", 0);
        mBookName = intent.getStringExtra("bookName");
        mUrlPrefix = intent.getStringExtra("urlPrefix");
        mTotalPage = intent.getIntExtra("pageTotal", 0);
        mLastPageNo = intent.getIntExtra("lastPageNo", 0);
        mTurnType = intent.getIntExtra("turnType", 1);
        mLcid = intent.getStringExtra("LCID");
        Log.d(TAG, "getExtraFromBundle: mBookId  >>> " + mBookId + "  lastPageNo >>>" + mLastPageNo);
        mPreviewPresenter.getTravelMeta(mBookId, "1", 10, mLcid);
    }

    @Override
    protected void initView() {
        // Order matters: initToolBar calls setPreviewTextIndex without scrolling, so the pager may
        // still be null, while showLastPageNo scrolls and must come after the pager exists.
        initDrawerLayout();
        initToolBar();
        initTravelPageRecyclerView();
        initPageIndicator();
        showLastPageNo();
    }

    private void initDrawerLayout() {
        mDrawerLayout = findViewById(R.id.dl_travel_preview);
        //侧滑风格布局
        RelativeLayout mRlLeftDraw = findViewById(R.id.rl_travel_preview_drawer);
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        DrawerLayout.LayoutParams paramsEdit = (DrawerLayout.LayoutParams) mRlLeftDraw.getLayoutParams();
        paramsEdit.height = DrawerLayout.LayoutParams.MATCH_PARENT;
        // The drawer is 85% of the screen width, e.g. 918 px on a 1080 px screen.
        paramsEdit.width = (int) (screenWidth * 0.85f);
        mRlLeftDraw.setLayoutParams(paramsEdit);
        // A click listener makes the panel clickable, so taps inside it are consumed rather than
        // reaching the views behind the drawer.
        mRlLeftDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });

        ImageView ivCover = findViewById(R.id.iv_travel_preview_drawer_cover);
        // The cover is the book's first page image under the same URL prefix the pager uses.
        GlideApp.with(mContext).load(mUrlPrefix + "/001.webp").error(R.drawable.expressreader_placeholder_port)
                .placeholder(R.drawable.expressreader_placeholder_port).into(ivCover);
        TextView tvTitle = findViewById(R.id.tv_travel_preview_drawer_title);
        if (!TextUtils.isEmpty(mBookName)) {
            tvTitle.setText(mBookName);
        }


        mStateLayout = findViewById(R.id.sl_travel_preview_drawer);
        //暂时不做展开栏的缓存，每次都从网络获取
        mStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetWorkUtils.isConnected()) {
                    showToast(R.string.expressreader_network_disconnected);
                    return;
                }
                // State 3 is set before the request, so repeated taps while in that state do not
                // send duplicate requests.
                if (mStateLayout.getState() != 3) {
                    mStateLayout.setState(3);
                    mPreviewPresenter.getTravelMeta(mBookId, "1", 10, mLcid);
                }
            }
        });
        //设置drawer目录
        mExpandableListView = findViewById(R.id.elv_travel_preview_drawer);
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Log.d(TAG, "onGroupClick: groupPosition >>> " + groupPosition);
                // The adapter's item id is treated as a 1-based page number, so the pager scrolls
                // to position id - 1. Returning true stops the list's default expand/collapse on
                // click.
                setPreviewTextIndex((int) id, true);
                toggleDrawer();
                return true;
            }
        });
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Log.d(TAG, "onChildClick: childPosition >>> " + childPosition);
                setPreviewTextIndex((int) id, true);
                toggleDrawer();
                return true;
            }
        });
        // Removes the default group arrow; expanding and collapsing go through the adapter's
        // collapse listener instead.
        mExpandableListView.setGroupIndicator(null);
        mTravelMetaAdapter = new TravelMetaAdapter(mContext, null);
        mTravelMetaAdapter.setGroupCollapseListener(new TravelMetaAdapter.OnGroupCollapsedListener() {
            @Override
            public void onCollapsed(int groupPosition) {
                // Toggles the group's expansion, since group clicks are consumed above and never
                // expand it.
                if (mExpandableListView.isGroupExpanded(groupPosition)) {
                    mExpandableListView.collapseGroup(groupPosition);
                } else {
                    mExpandableListView.expandGroup(groupPosition);
                }
            }
        });
        mExpandableListView.setAdapter(mTravelMetaAdapter);
    }

    private void initToolBar() {
        mFlTravelPageToolbar = findViewById(R.id.fl_travel_preview_toolbar);
        mFlTravelPageToolbar.setPadding(0, ScreenUtils.getStatusBarHeight(mContext), 0, 0);
        mFlTravelPageToolbar.setOnClickListener(this);


        ImageView ivBack = findViewById(R.id.iv_travel_preview_back);
        ivBack.setOnClickListener(this);

        TextView tvTitle = findViewById(R.id.tv_travel_preview_title);
        //DIN Alternate Bold字体
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "DIN_Alternate_Bold.ttf");
        tvTitle.setTypeface(typeFace);
        if (!TextUtils.isEmpty(mBookName)) {

            tvTitle.setText(mBookName);
        }

        mFlTravelPageBottomBar = findViewById(R.id.fl_travel_preview_bottom_bar);
        mFlTravelPageBottomBar.setOnClickListener(this);

        mTvPageIndex = findViewById(R.id.tv_travel_preview_index);
        mTvPageIndex.setOnClickListener(this);

        // The pager does not exist yet, so this only sets the counter to page 1; showLastPageNo
        // later moves it to the saved page.
        setPreviewTextIndex(1, false);

        ImageView ivSwitcher = findViewById(R.id.iv_travel_preview_switcher);
        ivSwitcher.setOnClickListener(this);
    }

    private void initTravelPageRecyclerView() {
        mRvPreviewPager = findViewById(R.id.rv_travel_preview);

        mRvPreviewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                canToggleToolbar = true;//800毫秒后单击才切换toolbar
            }
        }, 800);

        mRvPreviewPager.setHasFixedSize(true);

        // Reverse layout is used only for turn type 2, so page 0 then sits at the right edge.
        mLinearPagerManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, mTurnType == 2);
        mRvPreviewPager.setLayoutManager(mLinearPagerManager);
        mRvPreviewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Updates the counter on every scroll state change, converting the snapped 0-based
                // position to the 1-based label.
                int currentPosition = findSnapViewPosition();
                setPreviewTextIndex(currentPosition + 1, false);
            }
        });
        mPagerSnapHelper = new PagerSnapHelper();//帮助类获取居中的itemView的position
        mPagerSnapHelper.attachToRecyclerView(mRvPreviewPager);

        mTravelPreviewAdapter = new TravelPreviewAdapter(mContext, mUrlPrefix, mTotalPage);
        mTravelPreviewAdapter.setOnPhotoViewGestureListener(new OnPhotoViewGestureAdapterListener() {
            @Override
            public void onSingleTap() {
                Log.d(TAG, "onSingleTap: >>>");
                toggleIndicator(false);
                // isLightMode holds the current toolbar state, so passing its negation flips the
                // toolbar on each tap.
                if (canToggleToolbar)
                    showPreviewToolbar(!isLightMode);
            }

            @Override
            public void onScaleChanged(float scaleFactor, float focusX, float focusY) {
                Log.d(TAG, "onScaleChanged: scaleFactor >>>" + scaleFactor);
                // Zooming a page hides the toolbar and switches to the dark background.
                if (mFlTravelPageToolbar.getVisibility() == View.VISIBLE)
                    showPreviewToolbar(false);
            }
        });
        mRvPreviewPager.setAdapter(mTravelPreviewAdapter);
    }

    private int findSnapViewPosition() {
        // With zero velocity the snap helper returns the 0-based position the pager rests on
        // without a fling, used as the current page.
        return mPagerSnapHelper.findTargetSnapPosition(mLinearPagerManager, 0, 0);
    }

    private void showPreviewToolbar(boolean enable) {
        Log.d(TAG, "showPreviewToolbar: enable >> " + enable);
        // The page at the current position is switched to dark mode exactly when the toolbar is
        // hidden.
        mTravelPreviewAdapter.setDarkMode(!enable, findSnapViewPosition());
        setDecorViewBgColor(enable);//根据toolbar状态修改decorView背景
        if (enable) {
            mFlTravelPageToolbar.setVisibility(View.VISIBLE);
            mFlTravelPageBottomBar.setVisibility(View.VISIBLE);

            // Counter text is black on the light background and white on the dark one so it stays
            // readable.
            mTvPageIndex.setTextColor(getResources().getColor(R.color.expressreader_black));
        } else {
            mFlTravelPageToolbar.setVisibility(View.GONE);
            mFlTravelPageBottomBar.setVisibility(View.GONE);

            mTvPageIndex.setTextColor(getResources().getColor(R.color.expressreader_white));
        }
    }

    private void setDecorViewBgColor(boolean isLightMode) {
        // The parameter shadows the field; this assignment is what keeps isLightMode in step with
        // the toolbar.
        this.isLightMode = isLightMode;
        Log.d(TAG, "setDecorViewBgColor: lightMode >>> " + isLightMode);
        Window window = getWindow();
        View decorView = window.getDecorView();
        //带刘海屏的vivo手机不切换全屏标志
        isVivo = DeviceUtils.getManufacturer().equalsIgnoreCase("vivo") && DeviceUtils.hasDisplayCutout(window);
        if (isLightMode) {//背景由深至浅
            decorView.setBackground(new ColorDrawable(getResources().getColor(R.color.expressreader_white)));
            if (!isVivo)
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            decorView.setBackground(new ColorDrawable(getResources().getColor(R.color.expressreader_black)));
            if (!isVivo)
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void setPreviewTextIndex(int position, boolean shouldGoto) {
        // Scrolling only happens when asked and when the page is within the book; e.g. position 5
        // scrolls to adapter position 4. The label is updated either way.
        if (shouldGoto && position <= mTotalPage) {
            mRvPreviewPager.scrollToPosition(position - 1);
        }
        mTvPageIndex.setText(String.format(Locale.CHINESE, "%d/%d", position, mTotalPage));
    }

    private void initPageIndicator() {
        mFlTravelPreviewIndicator = findViewById(R.id.fl_preview_indicator);
        mIvTravelPreviewIndicator = findViewById(R.id.iv_preview_indicator);

        RelativeLayout.LayoutParams parentLayoutParams = (RelativeLayout.LayoutParams) mFlTravelPreviewIndicator.getLayoutParams();

        // Type 1 places the hint at the right edge with a right-turn icon; type 2 places it at the
        // left edge with a left-turn icon. Other values keep the layout's defaults.
        if (mTurnType == 1) {//正向
            mIvTravelPreviewIndicator.setImageResource(R.drawable.expressreader_icon_turn_right);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvTravelPreviewIndicator.getLayoutParams();
            params.setMarginStart(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_3));
            mFlTravelPreviewIndicator.setBackground(getResources().getDrawable(R.drawable.expressreader_preview_left_bg));
            parentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            parentLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else if (mTurnType == 2) {//反向
            mIvTravelPreviewIndicator.setImageResource(R.drawable.expressreader_icon_turn_left);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvTravelPreviewIndicator.getLayoutParams();
            params.setMarginEnd(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_3));
            mFlTravelPreviewIndicator.setBackground(getResources().getDrawable(R.drawable.expressreader_preview_right_bg));
            parentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            parentLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        mFlTravelPreviewIndicator.setLayoutParams(parentLayoutParams);
        // The hint appears only for multi-page books whose saved page is not the last; e.g. with
        // 10 pages it is hidden when mLastPageNo is 9.
        if (mTotalPage > 1 && mLastPageNo != mTotalPage - 1)
            toggleIndicator(true);
        else
            toggleIndicator(false);
    }

    private void toggleIndicator(boolean shouldShow) {
        if (shouldShow) {
            // The icon slides 40% of its own width toward the turn direction and back, every 300
            // ms, until cleared.
            float toXDelta = mTurnType == 1 ? -0.4f : 0.4f;
            Animation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, toXDelta,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            translateAnimation.setDuration(300);
            translateAnimation.setRepeatMode(Animation.REVERSE);
            translateAnimation.setRepeatCount(Animation.INFINITE);
            translateAnimation.setFillAfter(true);
            mIvTravelPreviewIndicator.startAnimation(translateAnimation);

            mFlTravelPreviewIndicator.setVisibility(View.VISIBLE);
            // The container hides itself after 3 seconds; the icon's animation keeps running until
            // toggleIndicator(false) or onDestroy clears it.
            mFlTravelPreviewIndicator.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFlTravelPreviewIndicator.setVisibility(View.GONE);
                }
            }, 3000);
        } else {
            mFlTravelPreviewIndicator.setVisibility(View.GONE);
            mIvTravelPreviewIndicator.clearAnimation();
        }
    }

    @Override
    public void getTravelMeta(final List<TravelMeta.ListBean> data) {
        // An empty list sets the state layout to state 1. Otherwise the list replaces the state
        // layout and every returned group is expanded.
        if (data.size() == 0) {
            mStateLayout.setState(1);
        } else {
            mStateLayout.setVisibility(View.GONE);
            mExpandableListView.setVisibility(View.VISIBLE);
            mTravelMetaAdapter.addData(data);
            for (int i = 0; i < data.size(); i++) {
                mExpandableListView.expandGroup(i);
            }
        }
    }

    @Override
    public void onReqError(int code) {
        super.onReqError(code);
        // The error state depends on connectivity: state 2 while connected, state 0 when offline.
        if (NetWorkUtils.isConnected()) {
            mStateLayout.setState(2);
        } else {
            mStateLayout.setState(0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Toolbar, bottom bar and page counter also route here but match neither id, so their
        // clicks are consumed and do nothing.
        if (id == R.id.iv_travel_preview_back) {//返回
            onBackPressed();
        } else if (id == R.id.iv_travel_preview_switcher) {//目录
            toggleIndicator(false);
            toggleDrawer();
        }
    }

    /**
     * 打开或关闭侧滑栏
     */
    private void toggleDrawer() {
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        } else {
            // currentPage 设置当前阅读到哪一页，并定位到对应目录
            mTravelMetaAdapter.setSelectPageNo(findSnapViewPosition() + 1);

            //drawer目录直接定位到对应位置
            if (mTravelMetaAdapter.getCurrentChildPosition() == -1) {
                mExpandableListView.setSelectedGroup(mTravelMetaAdapter.getCurrentGroupPosition());
            } else {
                mExpandableListView.setSelectedChild(mTravelMetaAdapter.getCurrentGroupPosition(), mTravelMetaAdapter.getCurrentChildPosition(), false);
            }
            mDrawerLayout.openDrawer(Gravity.END);
        }
    }

    private void showLastPageNo() {
        // mLastPageNo is 0-based, so e.g. 4 scrolls to position 4 and shows page 5. The hint toast
        // appears only when resuming past the first page.
        setPreviewTextIndex(mLastPageNo + 1, true);
        if (mLastPageNo != 0)
            showToast(R.string.expressreader_last_read_hint);
    }

    @Override
    public void onSwipeBackLayoutExecuted() {
        Log.d(TAG, "onSwipeBackLayoutExecuted: >>> ");
        // Runs before the base handling so the result is set before the activity finishes.
        submitPageNoResult();
        super.onSwipeBackLayoutExecuted();
    }

    @Override
    public void onBackPressed() {
        toggleIndicator(false);
        // With the drawer open, back only closes it; the page is saved only when the activity
        // really exits.
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        } else {//如果drawer关着，执行返回
            submitPageNoResult();
            super.onBackPressed();
        }
    }

    private void submitPageNoResult() {
        int currentNo = findSnapViewPosition();
        // Nothing is sent or returned when the page has not changed, so the caller keeps its
        // previous value. The returned lastPageNo is 0-based, matching the incoming extra.
        if (currentNo != mLastPageNo) {
            mPreviewPresenter.submitTravelBookPageNo(mBookId, currentNo);
            Intent intent = new Intent();
            intent.putExtra("issueId", mBookId);
            intent.putExtra("lastPageNo", currentNo);
            // The result has to be set before finishing, which is why both exit paths call this
            // before the base class.
            setResult(4101, intent);
        }
    }

    @Override
    public void onSwipeBackLayoutSlide(float slideOffset) {
        //侧滑返回时，改变toolbar状态
        if (!isLightMode)
            showPreviewToolbar(true);
        super.onSwipeBackLayoutSlide(slideOffset);
    }

    @Override
    protected void onDestroy() {
        // Stops the hint animation so it does not keep running while the activity is torn down.
        if (mFlTravelPreviewIndicator != null) mFlTravelPreviewIndicator.clearAnimation();
        if (mIvTravelPreviewIndicator != null) mIvTravelPreviewIndicator.clearAnimation();
        super.onDestroy();
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.expressreader_activity_travel_preview;
    }
}
