/*
 * Shows one news category in a pull-to-refresh list, keyed by the lcid string taken from the
 * fragment arguments. Pull-to-refresh resets paging and the timing value, and load-more advances
 * the page; both go through getNewsByLCID to the presenter. The presenter answers through
 * getNewsList or onReqError. These use the shared isLoadMore flag to decide whether the adapter
 * appends or replaces, and which SmartRefreshLayout animation to finish. Item taps open the news
 * detail, and taps on the adapter's state row start a refresh.
 */
package com.norbetra.mzplus.view.news.news_type;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseFragment;
import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.interf.OnItemClickListener;
import com.norbetra.mzplus.model.bean.HotSpot;
import com.norbetra.mzplus.utils.NetWorkUtils;
import com.norbetra.mzplus.utils.UIHelper;
import com.norbetra.mzplus.view.widget.DividerItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class NewsTypeFragment extends BaseFragment implements NewsTypeView {

    private NewsTypePresenter mCategoryNewsPresenter;
    private SmartRefreshLayout mSmartRefreshLayout;
    private NewsTypeAdapter mCategoryNewsAdapter;
    /**
     * Set from the "LCID" argument in onCreate, and stays null when there are no arguments.
     */
    private String lcid;
    /**
     * One-based. It is reset to 1 on refresh, incremented before each load-more request and moved
     * back when that request fails.
     */
    private int mPageIndex = 1;
    /**
     * Records which kind of request was last sent, so the response handlers know whether to append
     * and which animation to finish.
     */
    private boolean isLoadMore = false;
    /**
     * Sent with every request. It is "0" when a refresh starts and becomes the first item's
     * pubDate once a refresh succeeds.
     */
    private String mTiming = "0";

    @Override
    protected int getFragmentLayoutID() {
        return R.layout.expressreader_fragment_news_content;
    }

    /**
     * The key "LCID" must match the one read in onCreate.
     */
    public static NewsTypeFragment newInstance(String lcid) {
        NewsTypeFragment fragment = new NewsTypeFragment();
        Bundle args = new Bundle();
        args.putString("LCID", lcid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createFragmentPresenter() {
        // Kept in a field as well as returned, because getNewsByLCID calls it directly.
        mCategoryNewsPresenter = new NewsTypePresenter(this);
        return mCategoryNewsPresenter;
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
    public void findView() {

        // Both methods look up views in mContentView, so it must already hold the inflated layout.
        initRefreshLayout();
        initRecyclerView();
    }

    @Override
    protected void lazyFetchData() {
        getNewsByLCID();
    }

    private void initRefreshLayout() {

        mSmartRefreshLayout = mContentView.findViewById(R.id.srl_fragment_hotspot);

        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mTiming = "0";
                isLoadMore = false;
                mPageIndex = 1;
                getNewsByLCID();
            }
        });

        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLoadMore = true;
                // The page advances before the request, and onReqError moves it back if the
                // request fails.
                mPageIndex++;
                getNewsByLCID();
            }
        });
    }

    private void initRecyclerView() {

        RecyclerView recyclerView = mContentView.findViewById(R.id.rv_fragment_hotspot_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(
                mContext.getResources().getColor(R.color.expressreader_news_divider_color),
                mContext.getResources().getDimensionPixelOffset(R.dimen.dp_0_5),
                mContext.getResources().getDimensionPixelOffset(R.dimen.dp_15)));
        // The adapter keeps and edits this list in place.
        List<HotSpot.ListBean> categoryNews = new ArrayList<>();
        mCategoryNewsAdapter = new NewsTypeAdapter(mContext, categoryNews);

        mCategoryNewsAdapter.setOnItemClickListener(new OnItemClickListener<HotSpot.ListBean>() {

            @Override
            public void onItemClick(HotSpot.ListBean newsInfo) {
                if (newsInfo != null) {
                    UIHelper.startNewsDetail(mContext, newsInfo);
                }
            }

            @Override
            public void onRefresh() {
                // autoRefresh runs the same OnRefreshListener, so paging and timing reset just as
                // for a pull.
                mSmartRefreshLayout.autoRefresh();
            }
        });

        recyclerView.setAdapter(mCategoryNewsAdapter);
    }

    private void getNewsByLCID() {
        mCategoryNewsPresenter.getNewsByLCID(lcid, mPageIndex, mTiming);
    }

    @Override
    public void getNewsList(int pageTotal, List<HotSpot.ListBean> list) {

        // updateData uses the flag set by the request that produced this response.
        mCategoryNewsAdapter.updateData(list, isLoadMore);

        if (isLoadMore) {
            mSmartRefreshLayout.finishLoadMore(true);
        } else {
            mSmartRefreshLayout.finishRefresh(true);
            if (list != null && list.size() != 0) {
                // The first item's pubDate becomes the timing value for the following requests.
                mTiming = list.get(0).getPubDate();
            }
        }

        // For example, page 3 of 3 disables further load-more, while page 2 of 3 keeps it enabled.
        mSmartRefreshLayout.setNoMoreData(mPageIndex >= pageTotal);
    }

    @Override
    public void onReqError(int errorType) {
        // The adapter applies 2 or 0 only when it has no rows.
        if (NetWorkUtils.isConnected()) {
            mCategoryNewsAdapter.setLoadingType(2);
        } else {
            mCategoryNewsAdapter.setLoadingType(0);
        }

        if (isLoadMore) {
            // Undoes the page step from onLoadMore, so the next attempt asks for the same page.
            mPageIndex--;
            mSmartRefreshLayout.finishLoadMore(false);
        } else {
            mSmartRefreshLayout.finishRefresh(false);
        }
    }

}
