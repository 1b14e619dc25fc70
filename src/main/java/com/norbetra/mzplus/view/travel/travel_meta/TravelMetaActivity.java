/*
 * Shows one book's list of sections page by page, using the book id, name and cover path from the
 * launching intent. From the adapter's callbacks it opens a whole-book preview, a preview of one
 * section's range, the login screen or billing. getExtraFromBundle reads the extras and asks for
 * the SKU detail, then initView builds the toolbar, refresh layout and list and asks for page 1.
 * mPageIndex and isLoadMore are set before each request and read by the reply or error.
 * mTravelMetaData holds the latest reply, and the preview and billing callbacks read it.
 */
package com.norbetra.mzplus.view.travel.travel_meta;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseActivity;
import com.norbetra.mzplus.model.bean.SkuDetail;
import com.norbetra.mzplus.model.bean.TravelMetaData;
import com.norbetra.mzplus.model.local.UserManger;
import com.norbetra.mzplus.utils.NetWorkUtils;
import com.norbetra.mzplus.utils.UIHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class TravelMetaActivity extends BaseActivity<TravelMetaView, TravelMetaPresenter>
        implements TravelMetaView, View.OnClickListener {


    /**
     * Comes from the "bookId" extra, which defaults to 0. It is used for both data requests and
     * the preview launch.
     */
    private int mBookId;
    private int mPageIndex = 1;
    private String mBookName;
    private String mBookCoverPath;

    /**
     * Replaced as a whole by each reply, so the URL prefix, turn type and page numbers come from
     * the latest page. Its last page number is also updated by the preview's result.
     */
    private TravelMetaData mTravelMetaData;
    private TravelMetaAdapter mTravelMetaAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;

    /**
     * True only after a load more, false after a refresh. The reply and error handlers use it to
     * pick an indicator, and it is passed to addData.
     */
    private boolean isLoadMore = false;

    private TravelMetaPresenter mTravelMetaPresenter;

    /**
     * Null until the SKU reply arrives. It is passed to billing as it is.
     */
    private SkuDetail mSkuDetail;

    @Override
    protected TravelMetaPresenter initPresenter() {
        // getExtraFromBundle and getTravelMetaData need this typed reference.
        mTravelMetaPresenter = new TravelMetaPresenter(this);
        return mTravelMetaPresenter;
    }

    @Override
    protected void getExtraFromBundle(Intent intent) {
        super.getExtraFromBundle(intent);
        mBookId = intent.getIntExtra("bookId", 0);
        mBookName = intent.getStringExtra("bookName");
        mBookCoverPath = intent.getStringExtra("paperCover");
        // This depends on initPresenter having set mTravelMetaPresenter first. The SKU reply is only
        // stored for a later billing launch.
        mTravelMetaPresenter.getSkuDetail(mBookId + "");
    }

    @Override
    protected void initView() {
        // The views are built before the first request, so the reply finds mSmartRefreshLayout and
        // mTravelMetaAdapter already set.
        initToolBar();
        initSmartRefreshLayout();
        initRecyclerView();
        getTravelMetaData();
    }

    private void initToolBar() {
        ImageView ivBack = findViewById(R.id.iv_travel_meta_back);
        ivBack.setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tv_travel_meta_title);

        Typeface font = Typeface.createFromAsset(mContext.getAssets(), "DIN_Alternate_Bold.ttf");

        tvTitle.setTypeface(font);

        // A null or empty name keeps the title text the layout already has.
        if (!TextUtils.isEmpty(mBookName)) {
            tvTitle.setText(mBookName);
        }

    }

    private void initSmartRefreshLayout() {
        mSmartRefreshLayout = findViewById(R.id.srl_travel_meta);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // With isLoadMore false, the reply closes the refresh indicator and reaches
                // addData in refresh mode.
                mPageIndex = 1;
                isLoadMore = false;
                getTravelMetaData();
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number goes up before the request, so the no-more-data check compares
                // against the page just asked for.
                mPageIndex++;
                isLoadMore = true;
                getTravelMetaData();
            }
        });
    }

    private void initRecyclerView() {
        RecyclerView mTravelMetaRecycler = findViewById(R.id.rv_travel_meta);
        mTravelMetaRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        mTravelMetaRecycler.setHasFixedSize(true);
        RecyclerView.ItemAnimator animator = mTravelMetaRecycler.getItemAnimator();
        if (animator != null) {
            animator.setRemoveDuration(0);
            animator.setMoveDuration(0);
            animator.setChangeDuration(0);
            animator.setAddDuration(0);
        }

        // The adapter starts with an empty string and an empty list, sized 0. Each reply then sets
        // the cover with setBookCover and passes its list to addData.
        ArrayList<TravelMetaData.ListBean> metaList = new ArrayList<>(0);
        mTravelMetaAdapter = new TravelMetaAdapter(mContext, "", metaList);
        mTravelMetaAdapter.setOnBookMetaListener(new TravelMetaAdapter.OnBookMetaListener() {
            @Override
            public void startTravelPreview() {
                // Does nothing until the first reply. Request code 4101 brings back "lastPageNo"
                // in onActivityResult, which is stored in mTravelMetaData, so the next preview
                // launch passes the updated last page.
                if (mTravelMetaData != null) {

                    UIHelper.startTravelPreview(TravelMetaActivity.this,
                            mBookId, mBookName,
                            mTravelMetaData.getUrlPrefix(),
                            mTravelMetaData.getTotalPageNo(),
                            mTravelMetaData.getLastPageNo(),
                            mTravelMetaData.getTurnType(), "5124", 4101);
                }
            }

            @Override
            public void startTravelMetaPreview(TravelMetaData.ListBean listBean) {
                if (listBean != null) {
                    // The section's heading, start and end go with the URL prefix and turn type
                    // from the latest reply.
                    UIHelper.startTravelMetaPreview(mContext,
                            listBean.getHeadingName(),
                            mTravelMetaData.getUrlPrefix(),
                            listBean.getStart(),
                            listBean.getEnd(),
                            mTravelMetaData.getTurnType());
                }
            }

            @Override
            public void alertCTM() {

                // With no user info, a toast is shown and login opens with request 4096. A 4097
                // result from it triggers a refresh in onActivityResult.
                if (UserManger.builder().getUserInfo() == null) {
                    showToast(R.string.expressreader_login_hint);
                    UIHelper.startLoginActivity(TravelMetaActivity.this, true, false, 4096);
                    return;
                }
                // Billing uses request code 4100, which onActivityResult has no case for, so that
                // result reaches only the superclass.
                UIHelper.startBillingService(TravelMetaActivity.this,
                        mTravelMetaData.getBookId() + "", mSkuDetail, 4100);
            }

            @Override
            public void onRefresh() {
                mSmartRefreshLayout.autoRefresh();
            }
        });
        mTravelMetaRecycler.setAdapter(mTravelMetaAdapter);
    }

    private void alertInfo(String info) {
        // The dialog's button only dismisses it.
        showInfoDialog(info, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

    }


    private void getTravelMetaData() {
        if (mTravelMetaPresenter != null) {
            // Always uses the current mPageIndex and the same "5124" string that the preview
            // launch passes.
            mTravelMetaPresenter.getTravelMetaData(mBookId, "5124", mPageIndex);
        }

    }

    @Override
    public void getTravelMetaData(TravelMetaData data) {
        this.mTravelMetaData = data;

        if (isLoadMore) {
            mSmartRefreshLayout.finishLoadMore(true);
        } else {
            mSmartRefreshLayout.finishRefresh(true);
        }
        // The cover path is given to the adapter again on every reply, before the new list is
        // added.
        mTravelMetaAdapter.setBookCover(mBookCoverPath);
        mTravelMetaAdapter.addData(data.getList(), isLoadMore);

        mSmartRefreshLayout.setNoMoreData(data.getPageTotal() > mPageIndex ? false : true);
    }

    @Override
    public void getSkuDetail(SkuDetail skuDetail) {
        this.mSkuDetail = skuDetail;
    }

    @Override
    public void onReqError(int code) {
        super.onReqError(code);
        // Closes whichever indicator started the failed request, with a failure state. A failed
        // page is asked for again by the next load more.
        if (isLoadMore) {
            mPageIndex--;
            mSmartRefreshLayout.finishLoadMore(false);
        } else {
            mSmartRefreshLayout.finishRefresh(false);
        }

        // The adapter gets loading type 2 while the network is connected and 0 when it is not, as
        // in the brand grid.
        if (NetWorkUtils.isConnected()) {
            mTravelMetaAdapter.setLoadingType(2);
        } else {
            mTravelMetaAdapter.setLoadingType(0);
        }
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.expressreader_activity_travel_meta;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_travel_meta_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes of other requests are ignored here.
        switch (requestCode) {
            case 4096:
                if (resultCode == 4097) {
                    if (mSmartRefreshLayout != null) {
                        mSmartRefreshLayout.autoRefresh();
                    }
                }
                break;
            case 4101:
                //浏览专辑返回当前浏览的PageNo
                if (resultCode == 4101 && mTravelMetaData != null) {
                    if (data != null) {
                        // A missing extra gives page 0.
                        int pageNo = data.getIntExtra("lastPageNo", 0);
                        mTravelMetaData.setLastPageNo(pageNo);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
