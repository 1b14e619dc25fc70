/*
 * Shows a magazine's issues in a vertical list, where a pull-down loads a newer issue or reloads
 * the newest one, and a pull-up loads an older one; a drawer on the right lists reviews in pages.
 * Each issue request goes through the presenter with a turn code stored in mTurn. The reply
 * arrives in getIssueLite, or in onReqError with code 1001, and both read mTurn to choose which
 * spinner to end and how the adapter places the issue. Review pages are requested with mPageIndex
 * and isLoadMore and answered by getReviewList or onReqError with code 1002. Login, billing and
 * preview screens report back through onActivityResult, which either requests an issue again or
 * updates the adapter.
 */
package com.norbetra.mzplus.view.magazine.magazine_unit;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseActivity;
import com.norbetra.mzplus.interf.OnIssueUnitClickListener;
import com.norbetra.mzplus.interf.OnItemClickListener;
import com.norbetra.mzplus.model.bean.IssueLite;
import com.norbetra.mzplus.model.bean.MagazineReview;
import com.norbetra.mzplus.model.local.UserManger;
import com.norbetra.mzplus.utils.NetWorkUtils;
import com.norbetra.mzplus.utils.ScreenUtils;
import com.norbetra.mzplus.utils.ToastUtils;
import com.norbetra.mzplus.utils.UIHelper;
import com.norbetra.mzplus.view.widget.EvenlyItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MagazineUnitActivity extends BaseActivity<MagazineUnitView, MagazineUnitPresenter> implements MagazineUnitView {

    private DrawerLayout mDrawerLayout;
    private TextView mTvIssueTitle;
    private RecyclerView mIssueLiteRecycler;
    private LinearLayoutManager mLinearLayoutManager;
    private SmartRefreshLayout mContentRefreshLayout;
    private MagazineUnitAdapter mMagazineUnitAdapter;
    private MagazineUnitPresenter mMagazineUnitPresenter;
    private SmartRefreshLayout mDrawerRefreshLayout;
    private MagazineReviewAdapter mMagazineReviewAdapter;
    /**
     * One-based page of the review list most recently requested: a refresh resets it to 1, and a
     * failed load-more steps it back by one.
     */
    private int mPageIndex = 1;
    /**
     * True while the pending review request appends a page instead of replacing the list; it
     * decides which drawer spinner ends and how the adapter merges the result.
     */
    private boolean isLoadMore = false;

    /**
     * Turn codes are passed to the presenter unchanged and read back when the reply arrives;
     * LOADING_REFRESH is the one used with an explicit issue id.
     */
    private static final int LOADING_REFRESH = 0;   //刷新
    private static final int LOADING_PREVIOUS = 1;   //上一期
    private static final int LOADING_NEWLY = 2;     //下一期
    private String mIssueId;
    private String mBrandCode;
    private String mLcid;
    private String mMgName;
    /**
     * Turn of the issue request in flight; each caller sets it before requesting, because
     * getIssueLite and onReqError route the reply by it.
     */
    private int mTurn = LOADING_REFRESH;
    /**
     * Set only by the pull gestures so that their reply may show a newest-issue or last-issue
     * hint; cleared after every reply or failure.
     */
    private boolean showToast = false;
    /**
     * Hint currently on screen, kept so that it can be cancelled on pause or when the drawer
     * opens.
     */
    private Toast mLastToast;
    /**
     * Last issue reply; it stays null until one arrives and becomes null again after an empty
     * reply, and the pull gestures check it before stepping from a shown issue.
     */
    private IssueLite mIssueLite;

    @Override
    protected void getExtraFromBundle(Intent intent) {
        // Reads the starting issue id, brand code, member name and language id from the launching
        // intent, then requests that issue with the current mTurn, which is LOADING_REFRESH at
        // this point; mMgName later serves as the fallback title.
        super.getExtraFromBundle(intent);
        if (intent !=null){
            mIssueId = intent.getStringExtra("issueId");
            mBrandCode = intent.getStringExtra("BrandCode");
            mMgName = intent.getStringExtra("MemberName");
            mLcid = intent.getStringExtra("LCID");
            getIssueLiteByTurn(true);
        }
    }

    @Override
    protected MagazineUnitPresenter initPresenter() {
        // The presenter is also kept in a field of its own type, so that the listeners can call
        // its request methods directly.
        mMagazineUnitPresenter = new MagazineUnitPresenter(this);
        return mMagazineUnitPresenter;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A hint from this screen should not remain visible after leaving it.
        if (mLastToast != null){
            mLastToast.cancel();
            mLastToast = null;
        }
    }

    @Override
    public void initView() {
        initTitleBar();
        initDrawerLayout();
        initContentLayout();
    }

    /**
     * Pads the content below the status bar, sizes the drawer to 85 percent of the screen width,
     * and sets up the paged review grid together with its pull listeners.
     */
    private void initDrawerLayout() {
        ((RelativeLayout) findViewById(R.id.rl_magazine_unit_content)).setPadding(0,ScreenUtils.getStatusBarHeight(this),0,0);
        mDrawerLayout = findViewById(R.id.dl_magazine_unit);
        LinearLayout drawerLinearLayout = findViewById(R.id.ll_magazine_unit_drawer);
        // Consume clicks so they don't reach the content behind the drawer
        drawerLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) drawerLinearLayout.getLayoutParams();
        layoutParams.height = DrawerLayout.LayoutParams.MATCH_PARENT;
        // For example, a screen 1080 px wide gives a drawer 918 px wide.
        layoutParams.width = (int) (screenWidth*0.85f);
        drawerLinearLayout.setLayoutParams(layoutParams);

        mDrawerRefreshLayout = findViewById(R.id.srl_magazine_review);
        mDrawerRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshMagazineReview();
            }
        });
        mDrawerRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is advanced before the request and moved back if it fails.
                // getReviewList compares it with pageTotal.
                isLoadMore = true;
                mPageIndex ++;
                mMagazineUnitPresenter.getMagazineReview(mBrandCode,mLcid,mPageIndex);
            }
        });
        RecyclerView reviewRecycler = findViewById(R.id.rv_magazine_review);
        // Setting every animation duration to zero makes changes to the review list appear at once
        // instead of animating.
        RecyclerView.ItemAnimator animator = reviewRecycler.getItemAnimator();
        if ( animator != null){
            animator.setAddDuration(0);
            animator.setChangeDuration(0);
            animator.setMoveDuration(0);
            animator.setRemoveDuration(0);
        }
        int spanCount;
        // Tablets get four columns and phones three; the same count goes to the decoration so that
        // it can space the columns evenly.
        if (ScreenUtils.isPad(mContext)) { spanCount = 4; } else { spanCount = 3; }
        reviewRecycler.setLayoutManager(new GridLayoutManager(mContext,spanCount));
        reviewRecycler.setHasFixedSize(true);

        int dimen = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_20);
        // The dp_20 offset and half of it are the two spacings given to the decoration.
        EvenlyItemDecoration itemDecoration = new EvenlyItemDecoration(dimen, dimen / 2, spanCount);
        reviewRecycler.addItemDecoration(itemDecoration);
        // The review list starts empty and is filled only by getReviewList.
        List<MagazineReview.ListBean> reviewList = new ArrayList<>(0);
        mMagazineReviewAdapter = new MagazineReviewAdapter(mContext,reviewList);
        reviewRecycler.setAdapter(mMagazineReviewAdapter);
        // Tapping a review closes the drawer and loads that issue as a refresh, so the reply
        // scrolls to the top and retitles the screen; the adapter's own refresh callback reloads
        // page one.
        mMagazineReviewAdapter.setOnItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(String issueId) {
                mDrawerLayout.closeDrawer(GravityCompat.END);
                mTurn = LOADING_REFRESH;
                mMagazineUnitPresenter.getIssueLiteByTurn(issueId,mBrandCode,mLcid,mTurn);
            }

            @Override
            public void onRefresh() {
                refreshMagazineReview();
            }
        });
    }

    /**
     * Starts the review list again from page one in replace mode, so that getReviewList ends the
     * pull-down spinner and replaces the items.
     */
    private void refreshMagazineReview() {
        isLoadMore = false;
        mPageIndex = 1;
        mMagazineUnitPresenter.getMagazineReview(mBrandCode,mLcid,mPageIndex);
    }

    private void initTitleBar() {
        ImageView ivBack = findViewById(R.id.iv_magazine_unit_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTvIssueTitle = findViewById(R.id.tv_magazine_unit_title);
        // The title uses a font file bundled in the app's assets.
        Typeface dinAlternateBold = Typeface.createFromAsset(mContext.getAssets(), "DIN_Alternate_Bold.ttf");
        mTvIssueTitle.setTypeface(dinAlternateBold);
        ImageView ivReview = findViewById(R.id.iv_magazine_unit_review);
        ivReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the drawer cancels any hint first; reviews are fetched only when the
                // adapter's first item has view type 7, and otherwise the reviews already loaded
                // are shown as they are.
                if (mLastToast != null){
                    mLastToast.cancel();
                    mLastToast = null;
                }
                mDrawerLayout.openDrawer(GravityCompat.END);
                if (mDrawerRefreshLayout != null && mMagazineReviewAdapter != null) {
                    int itemViewType = mMagazineReviewAdapter.getItemViewType(0);
                    if (itemViewType == 7){
                        refreshMagazineReview();
                    }
                }
            }
        });
    }

    /**
     * Wires the pull gestures of the issue list to the three turn codes and sets up the issue
     * adapter with callbacks for details, preview, purchase and reload.
     */
    private void initContentLayout() {
        mContentRefreshLayout = findViewById(R.id.srl_magazine_unit);
        mContentRefreshLayout.setEnableOverScrollDrag(false);
        mContentRefreshLayout.setEnableOverScrollBounce(false);
        mContentRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pulling down on the newest issue reloads it with a hint. Otherwise it fetches
                // the next newer issue relative to the first one shown. Without a loaded issue the
                // spinner is ended as failed so it does not hang.
                if (mMagazineUnitAdapter.isLast()){
                    mTurn = LOADING_REFRESH;        //转到最新一期
                    showToast = true;
                    getIssueLiteByTurn(true);
                }else if (mIssueLite != null){      //查看下一期
                    mTurn = LOADING_NEWLY;
                    getIssueLiteByTurn(false);
                }else {
                    mContentRefreshLayout.finishRefresh(false);
                }
            }
        });
        mContentRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (mIssueLite != null) {       //查看上一期
                    showToast = true;
                    mTurn = LOADING_PREVIOUS;
                    getIssueLiteByTurn(false);
                }else {
                    mContentRefreshLayout.finishLoadMore(false);
                }
            }
        });

        mIssueLiteRecycler = findViewById(R.id.rv_magazine_unit);
        mLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mIssueLiteRecycler.setLayoutManager(mLinearLayoutManager);
        // Keeps the title in step with the issue at the top of the visible list; the null check
        // covers positions that yield no issue, such as -1 when nothing is visible.
        mIssueLiteRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                IssueLite liteByPosition = mMagazineUnitAdapter.getLiteByPosition(firstVisibleItemPosition);
                if (liteByPosition != null){
                    setIssueTitle(liteByPosition.getMgName(),liteByPosition.getIssueNo());
                }
            }
        });
        mIssueLiteRecycler.setHasFixedSize(true);
        mMagazineUnitAdapter = new MagazineUnitAdapter(mContext);
        mMagazineUnitAdapter.setOnIssueItemClickListener(new OnIssueUnitClickListener() {
            @Override
            public void startMazDetailPage(IssueLite.PageListBean pagelistBean) {
                if (pagelistBean !=null){
                    UIHelper.startMazDetailPage(MagazineUnitActivity.this, pagelistBean.getMnId(), mLcid);
                }
            }
            @Override
            public void startMagazinePreview(IssueLite liteByIssueId) {
                if (liteByIssueId != null){
                    UIHelper.startMagazinePreview(MagazineUnitActivity.this, liteByIssueId.getIssueId(),
                            liteByIssueId.getMgName(), liteByIssueId.getIssueNo(), liteByIssueId.getUrlPrefix(),
                            liteByIssueId.getPageTotal(), liteByIssueId.getLastPageNo(), liteByIssueId.getTurnType(),
                            mBrandCode, mLcid);
                }
            }
            // Without a logged-in user, shows a hint and opens login with request code 4096;
            // otherwise it opens billing with request code 4100. Both results come back through
            // onActivityResult.
            @Override
            public void onPurchase() {
                if (UserManger.builder().getUserInfo() == null){
                    showToast(R.string.expressreader_login_hint);
                    UIHelper.startLoginActivity(MagazineUnitActivity.this,true,false, 4096);
                }else {
                    UIHelper.startBillingService(MagazineUnitActivity.this,mBrandCode,null, 4100);
                }
            }

            @Override
            public void onRefresh() {
                // Reloads the issue the screen was opened with, because a true argument uses
                // mIssueId.
                mTurn = LOADING_REFRESH;        //转到最新一期
                getIssueLiteByTurn(true);
            }
        });

        mIssueLiteRecycler.setAdapter(mMagazineUnitAdapter);
    }

    /**
     * With false this steps from the first issue shown (newer) or the last (older), so callers
     * only pass false after checking that mIssueLite, and so an issue shown, is non-null.
     */
    private void getIssueLiteByTurn(boolean isCurrentIndex) {
        if (isCurrentIndex){
            mMagazineUnitPresenter.getIssueLiteByTurn(mIssueId,mBrandCode,mLcid,mTurn);
        }else{
            // A newer issue is requested from position 0 and an older one from the last position;
            // for example, an adapter reporting three items steps from position 2.
            IssueLite from = mMagazineUnitAdapter.getLiteByPosition(mTurn == LOADING_NEWLY ? 0 : mMagazineUnitAdapter.getItemCount() - 1);
            mMagazineUnitPresenter.getIssueLiteByTurn(from.getIssueId(),mBrandCode,mLcid,mTurn);
        }
    }

    /**
     * mTurn must be set before each request, because this reply is routed by it. A previous (older)
     * result only ends load-more. Refresh and newer results end the pull-down, update the title
     * and jump back to the top.
     */
    @Override
    public void getIssueLite(IssueLite issueLite) {
        // The reply is stored even when it is null, so an empty reply blocks stepping by pull
        // until the next issue arrives.
        this.mIssueLite = issueLite;
        if (issueLite != null){
            switch (mTurn){
                case LOADING_REFRESH:
                    setIssueTitle(issueLite.getMgName(),issueLite.getIssueNo());
                    mContentRefreshLayout.finishRefresh(true);
                    mIssueLiteRecycler.scrollToPosition(0);
                    break;
                case LOADING_PREVIOUS:
                    mContentRefreshLayout.finishLoadMore(true);
                    break;
                case LOADING_NEWLY:
                    setIssueTitle(issueLite.getMgName(),issueLite.getIssueNo());
                    mContentRefreshLayout.finishRefresh(true);
                    mIssueLiteRecycler.scrollToPosition(0);
                    break;
            }
            // The adapter is given mTurn so that it can place the new issue according to the
            // direction it was requested in.
            mMagazineUnitAdapter.addData(issueLite,mTurn);
            // When the value is 1 and a hint is pending, the newest-issue hint is shown and
            // load-more is enabled again; without a hint the title is set. A value of 2 shows the
            // last-issue hint and turns load-more off, 3 turns it off silently, and any other
            // value turns it on.
            int islast = issueLite.getIslast();
            switch (islast) {
                case 1: //最新一期
                    if (showToast){
                        mLastToast = ToastUtils.showLastToast(mContext,R.string.expressreader_newly_issue_hint,mContext.getResources().getDimensionPixelOffset(R.dimen.dp_44));
                        mContentRefreshLayout.setNoMoreData(false);
                    }else {
                        setIssueTitle(issueLite.getMgName(),issueLite.getIssueNo());
                    }
                    break;
                case 2: //最后
                    if (showToast){
                        mLastToast = ToastUtils.showLastToast(mContext,R.string.expressreader_last_issue_hint,mContext.getResources().getDimensionPixelOffset(R.dimen.dp_44));
                    }
                    mContentRefreshLayout.setNoMoreData(true);
                    break;
                case 3:
                    mContentRefreshLayout.setNoMoreData(true);
                    break;
                default:
                    mContentRefreshLayout.setNoMoreData(false);
                    break;
            }

        }else {
            // An empty reply ends whichever spinner the pending turn started, marking it as
            // failed.
            if (mTurn == LOADING_PREVIOUS){
                mContentRefreshLayout.finishLoadMore(false);
            }else {
                mContentRefreshLayout.finishRefresh(false);
            }
        }
        // The hint answers only the pull gesture that asked for this reply.
        showToast = false;
    }

    @Override
    public void getReviewList(MagazineReview magazineReview) {
        // After a failed load-more, the page index is stepped back so that the next pull asks for
        // the same page again.
        if (isLoadMore){
            mDrawerRefreshLayout.finishLoadMore(magazineReview != null);
            if (magazineReview == null) { mPageIndex--; }
        }else {
            mDrawerRefreshLayout.finishRefresh(magazineReview != null);
        }
        if (magazineReview != null){
            mMagazineReviewAdapter.updateData(magazineReview.getList(),isLoadMore);
            // The check is for exact equality: with pageTotal 3, load-more stays on after page 2
            // and turns off once page 3 arrives.
            if (mPageIndex == magazineReview.getPageTotal()){
                mDrawerRefreshLayout.setNoMoreData(true);
            }else {
                mDrawerRefreshLayout.setNoMoreData(false);
            }
        }
    }


    private void setIssueTitle(String title,String issueNo) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(title)){
            builder.append(title);
        }else {
            builder.append(mMgName);
        }
        if (!TextUtils.isEmpty(issueNo)){
            builder.append("　");
            builder.append(issueNo);
            builder.append(getString(R.string.expressreader_magazine_unit));
        }
        mTvIssueTitle.setText(builder.toString());
    }

    @Override
    public void onReqError(int reqCode) {
        super.onReqError(reqCode);
        // Code 1001 is a failed issue request and 1002 a failed review request; each sets its
        // adapter's state layout to 2 when a network is connected and to 0 when offline.
        switch (reqCode){
            case 1001:
                if (NetWorkUtils.isConnected()) {
                    mMagazineUnitAdapter.setStateLayout(2);
                } else {
                    mMagazineUnitAdapter.setStateLayout(0);
                }
                // The failed turn decides which spinner to end, just as an empty reply does in
                // getIssueLite.
                if (mTurn == LOADING_PREVIOUS){
                    mContentRefreshLayout.finishLoadMore(false);
                }else {
                    mContentRefreshLayout.finishRefresh(false);
                }
                showToast = false;
                break;
            case 1002:
                // Mirrors the failure path of getReviewList, so a failed load-more requests the
                // same page again next time.
                if (isLoadMore){
                    mPageIndex--;
                    mDrawerRefreshLayout.finishLoadMore(false);
                } else {
                    mDrawerRefreshLayout.finishRefresh(false);
                }
                if (NetWorkUtils.isConnected()) {
                    mMagazineReviewAdapter.setStateLayout(2);
                } else {
                    mMagazineReviewAdapter.setStateLayout(0);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Magazine", "onActivityResult:  >>> " + requestCode);
        switch (requestCode) {
            // A login result of 4097 or a billing result of 4101 reloads the issue the screen was
            // opened with as a refresh, so the list shows the newly allowed content.
            case 4096:
                if (resultCode == 4097) {
                    mTurn = LOADING_REFRESH;        //转到最新一期
                    getIssueLiteByTurn(true);
                }
                break;
            case 4100:
                if (resultCode == 4101) {
                    mTurn = LOADING_REFRESH;        //转到最新一期
                    getIssueLiteByTurn(true);
                }
                break;
            case 4098:
                // Result 4099 carries the id of an issue to load; mTurn is set as well, so the
                // reply is routed as a refresh.
                if (resultCode == 4099 && data != null) {
                    String issueId = data.getStringExtra("issueId");
                    if (!TextUtils.isEmpty(issueId)){
                        mTurn = LOADING_REFRESH;
                        mMagazineUnitPresenter.getIssueLiteByTurn(issueId,mBrandCode,mLcid,LOADING_REFRESH);
                    }
                }
                break;
            case 4101:
                // Carries back the last page number reached for an issue, so that the adapter can
                // record it against that issue id.
                if (resultCode == 4101 && data!= null) {
                    String issueId = data.getStringExtra("issueId");
                    int lastPageNo = data.getIntExtra("lastPageNo", 0);
                    if (!TextUtils.isEmpty(issueId) && mMagazineUnitAdapter != null){
                        mMagazineUnitAdapter.setLastPageNo(issueId, lastPageNo);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only leaves the screen once the drawer is closed.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)){
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.expressreader_activity_magazine_unit;
    }
}
