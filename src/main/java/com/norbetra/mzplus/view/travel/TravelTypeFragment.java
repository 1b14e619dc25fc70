/*
 * Shows a paged grid of travel brands for the lcid passed to newInstance, loading each page
 * through TravelPresenter and feeding the replies into TravelBrandAdapter. Pull to refresh goes
 * back to page 1, and load more moves to the next page. A brand focus change reloads page 1 in its
 * own mode. mPageIndex and mType are set before each request and read again when
 * getTravelBrandList or onReqError answers. Those answers use the adapter and refresh layout, so
 * findView must have built them before any reply arrives.
 */
package com.norbetra.mzplus.view.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseFragment;
import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.model.bean.TravelBrand;
import com.norbetra.mzplus.utils.NetWorkUtils;
import com.norbetra.mzplus.utils.ScreenUtils;
import com.norbetra.mzplus.utils.UIHelper;
import com.norbetra.mzplus.view.widget.EvenlyItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.LinkedList;
import java.util.List;

public class TravelTypeFragment extends BaseFragment implements TravelView {

    public static final String TAG = "TravelTypeFragment";

    private RecyclerView mTravelTypeRecycler;
    /**
     * One-based number of the page last asked for. Refresh sets it to 1, load more adds 1, and a
     * failed load more takes the 1 back off.
     */
    private int mPageIndex = 1;
    /**
     * Request mode: 0 for refresh, 1 for load more, 2 for a focus change reload. It is handed to
     * the adapter's updateData and also picks which indicator the reply closes.
     */
    private int mType = 0;
    private TravelPresenter mTravelPresenter;
    private SmartRefreshLayout mSmartRefreshLayout;
    private TravelBrandAdapter mTravelBrandAdapter;
    /**
     * Read from the arguments in onCreate and passed to the presenter as it is, so it stays null
     * when no arguments were set.
     */
    private String lcid;

    /**
     * The "LCID" key here must match the one onCreate reads back.
     */
    public static TravelTypeFragment newInstance(String lcid) {
        TravelTypeFragment fragment = new TravelTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("LCID", lcid);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            lcid = arguments.getString("LCID");

        }

    }


    @Override
    protected BasePresenter createFragmentPresenter() {
        // Keeps a typed reference because getTravelBrandByLCID calls TravelPresenter's own method,
        // while the base class sees only a BasePresenter.
        mTravelPresenter = new TravelPresenter(this);
        return mTravelPresenter;
    }

    @Override
    protected int getFragmentLayoutID() {
        return R.layout.expressreader_fragment_travel_type;
    }

    @Override
    protected void findView() {
        initSmartRefreshLayout();
        initRecyclerView();
    }

    @Override
    protected void lazyFetchData() {
        // On the first lazy load mPageIndex is still 1, so this asks for the first page.
        getTravelBrandByLCID(mPageIndex);
    }


    private void initSmartRefreshLayout() {
        mSmartRefreshLayout = mContentView.findViewById(R.id.srl_travel_list);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mType = 0;
                mPageIndex = 1;
                getTravelBrandByLCID(mPageIndex);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mType = 1;
                // The page number goes up before the request, so the reply compares pageTotal
                // against the page just asked for.
                mPageIndex++;
                getTravelBrandByLCID(mPageIndex);
            }
        });

    }

    private void initRecyclerView() {
        mTravelTypeRecycler = mContentView.findViewById(R.id.rv_fragment_travel);
        // Zero durations make each adapter update redraw at once, without add, change, move or
        // remove animation.
        RecyclerView.ItemAnimator defaultItemAnimator = mTravelTypeRecycler.getItemAnimator();

        if (defaultItemAnimator != null) {
            defaultItemAnimator.setAddDuration(0);
            defaultItemAnimator.setChangeDuration(0);
            defaultItemAnimator.setMoveDuration(0);
            defaultItemAnimator.setRemoveDuration(0);
        }


        int spanCount;
        // spanCount sets the number of columns, the decoration's column count and the width of
        // full-row items. For example, on a phone it is 2, so a view type 7 item takes 2 columns
        // and any other item takes 1, giving two per row.
        if (ScreenUtils.isPad(mContext)) {
            spanCount = 3;
        } else {
            spanCount = 2;
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, spanCount);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                RecyclerView.Adapter adapter = mTravelTypeRecycler.getAdapter();
                if (adapter != null) {
                    int itemViewType = adapter.getItemViewType(position);
                    // view type 7 spans the whole row
                    if (itemViewType == 7) {
                        return spanCount;
                    } else {
                        return 1;
                    }
                } else {
                    // With no adapter set yet, each position takes the full row.
                    return spanCount;
                }
            }
        });
        mTravelTypeRecycler.setLayoutManager(gridLayoutManager);

        // The same dp_20 pixel offset is used for both spacing arguments.
        int itemSpacing = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_20);
        mTravelTypeRecycler.addItemDecoration(new EvenlyItemDecoration(itemSpacing, itemSpacing, spanCount));

        // The adapter starts with an empty list. Replies fill it through updateData.
        LinkedList<TravelBrand.ListBean> mTravelBrandList = new LinkedList<>();

        mTravelBrandAdapter = new TravelBrandAdapter(mContext, mTravelBrandList);
        mTravelBrandAdapter.setOnItemClickListener(new TravelBrandAdapter.OnTravelBrandClickListener() {

            @Override
            public void onItemClick(TravelBrand.ListBean listBean, View view) {
                if (listBean != null) {

                    UIHelper.startTravelMeta(mContext,
                            listBean.getBookId(), listBean.getBookName(),
                            listBean.getCoverPath());
                }
            }

            @Override
            public void onRefresh() {
                // autoRefresh fires the OnRefreshListener above, which resets the mode and page
                // and requests page 1.
                mSmartRefreshLayout.autoRefresh();
            }
        });
        mTravelTypeRecycler.setAdapter(mTravelBrandAdapter);

    }

    private void getTravelBrandByLCID(int pageIndex) {
        // Before createFragmentPresenter has run, the presenter is null and the request is dropped
        // without notice.
        if (mTravelPresenter != null) {
            mTravelPresenter.getTravelBrandByLCID(lcid, pageIndex);
        }
    }

    @Override
    public void getTravelBrandList(int pageTotal, List<TravelBrand.ListBean> listData) {

        if (listData != null) {
            mTravelBrandAdapter.updateData(listData, mType);
        }
        if (mType == 1) {
            mSmartRefreshLayout.finishLoadMore(true);
        } else {
            mSmartRefreshLayout.finishRefresh(true);
        }

        // pageTotal is compared with the page index, so it counts pages. With pageTotal 3, pages 1
        // and 2 keep load more enabled and page 3 turns it off.
        mSmartRefreshLayout.setNoMoreData(pageTotal > mPageIndex ? false : true);
    }

    @Override
    public void onReqError(int code) {
        super.onReqError(code);
        // The adapter gets loading type 2 while the network is connected and 0 when it is not.
        if (NetWorkUtils.isConnected()) {
            mTravelBrandAdapter.setLoadingType(2);
        } else {
            mTravelBrandAdapter.setLoadingType(0);
        }

        if (mType == 1) {
            // The failed page is asked for again by the next load more.
            mPageIndex--;
            mSmartRefreshLayout.finishLoadMore(false);
        } else {
            mSmartRefreshLayout.finishRefresh(false);
        }
    }

    @Override
    public void brandFocusChanged() {
        mType = 2;
        getTravelBrandByLCID(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 4096 with result 4097 triggers a refresh. The null check covers a
        // result that arrives before findView has built the layout.
        if (requestCode == 4096 && resultCode == 4097) {
            if (mSmartRefreshLayout != null) {
                mSmartRefreshLayout.autoRefresh();
            }
        }
    }
}
