/*
 * Shows the news tab of a keyword search as a paged list with pull-to-refresh and load-more. When
 * lazyFetchData runs, it reads the keyword from the host activity, which must implement
 * SearchProxy. Each request goes through ResultPresenter.searchNewsByKeyword, and the presenter
 * answers through getNewsSearchList or onReqError. mPageIndex and isLoadMore are shared between
 * the request side and those callbacks. They record which page was asked for and whether the reply
 * should append to the list or replace it.
 */
package com.norbetra.mzplus.view.search_view.search_result;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseFragment;
import com.norbetra.mzplus.model.bean.HotSpot;
import com.norbetra.mzplus.model.bean.IssueCollect;
import com.norbetra.mzplus.utils.NetWorkUtils;
import com.norbetra.mzplus.utils.UIHelper;
import com.norbetra.mzplus.view.mine.local.NewsLocalAdapter;
import com.norbetra.mzplus.view.mine.local.OnLocalItemClickListener;
import com.norbetra.mzplus.view.search_view.SearchProxy;
import com.norbetra.mzplus.view.widget.DividerItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class NewsResultFragment extends BaseFragment<ResultView, ResultPresenter> implements ResultView {

    private static final String TAG = "NewsResultFragment";
    /**
     * Set only when the attaching context implements SearchProxy. lazyFetchData uses it without a
     * null check, so the host activity has to implement that interface.
     */
    private SearchProxy mSearchProxy;
    private String mKeyword;
    private ResultPresenter mResultPresenter;
    private NewsLocalAdapter mNewsLocalAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * 1-based number of the last page requested. It is reset to 1 by a fresh search or a refresh,
     * raised by load-more, and lowered back by one when a load-more fails.
     */
    private int mPageIndex = 1;

    /**
     * True while the pending request came from load-more. The callbacks use it to pick
     * finishLoadMore or finishRefresh, and to make the adapter append rather than replace.
     */
    private boolean isLoadMore = false;

    public NewsResultFragment() {
        Log.d(TAG, " newInstance >>> ");
    }

    public static NewsResultFragment newInstance() {
        return new NewsResultFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof SearchProxy) {
            Log.d(TAG, "onAttach: >>> ");
            mSearchProxy = (SearchProxy) context;
        }
    }

    @Override
    protected int getFragmentLayoutID() {
        Log.d(TAG, "getFragmentLayoutID: >>> ");
        return R.layout.expressreader_fragment_search;
    }

    @Override
    protected ResultPresenter createFragmentPresenter() {
        // Also kept in a field so the refresh listeners and lazyFetchData can call
        // searchNewsByKeyword directly.
        mResultPresenter = new ResultPresenter(this);
        return mResultPresenter;
    }

    @Override
    public void findView() {
        // 初始化刷新条
        Log.d(TAG, "findView: >>> ");
        // Both helpers look up views in mContentView, and initRecyclerView creates the adapter
        // that lazyFetchData and onReqError use, so findView must run before either of those.
        initRefreshLayout();
        // 初始化 RecyclerView
        initRecyclerView();
    }

    @Override
    protected void lazyFetchData() {
        mKeyword = mSearchProxy.getSearchKeyword();
        Log.d(TAG, "lazyFetchData: mKeyword >>> " + mKeyword);
        // With a null or empty keyword no request is made and the current list stays as it is.
        if (!TextUtils.isEmpty(mKeyword)) {
            mKeyword = mSearchProxy.getSearchKeyword();
            mNewsLocalAdapter.setMatcherKeyword(mKeyword);
            // The old results are cleared and paging restarts at 1 before page 1 of the new
            // keyword is asked for, so stale rows are not mixed with new ones.
            mNewsLocalAdapter.clear();
            mPageIndex = 1;
            isLoadMore = false;
            mResultPresenter.searchNewsByKeyword(mKeyword, "", mPageIndex);
        }
    }

    private void initRefreshLayout() {
        mSmartRefreshLayout = mContentView.findViewById(R.id.srl_fragment_search);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh reloads page 1 of the current mKeyword, and the reply replaces the
                // list.
                isLoadMore = false;
                mPageIndex = 1;
                mResultPresenter.searchNewsByKeyword(mKeyword, "", mPageIndex);
            }
        });

        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page index is raised before the request so the reply is the next page. For
                // example, with pages 1 and 2 shown, load-more asks for page 3; if that fails,
                // onReqError drops the index back to 2.
                isLoadMore = true;
                mPageIndex++;
                mResultPresenter.searchNewsByKeyword(mKeyword, "", mPageIndex);
            }
        });
    }

    private void initRecyclerView() {
        RecyclerView resultRecyclerView = mContentView.findViewById(R.id.rv_fragment_search);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        resultRecyclerView.setLayoutManager(layoutManager);
        resultRecyclerView.setHasFixedSize(true);
        resultRecyclerView.addItemDecoration(new DividerItemDecoration(mContext.getResources().getColor(R.color.expressreader_divider_color),
                mContext.getResources().getDimensionPixelOffset(R.dimen.dp_0_5),
                mContext.getResources().getDimensionPixelOffset(R.dimen.dp_15)));
        List<HotSpot.ListBean> news = new ArrayList<>();
        mNewsLocalAdapter = new NewsLocalAdapter(mContext, news, false);

        mNewsLocalAdapter.setOnItemClickListener(new OnLocalItemClickListener<HotSpot.ListBean>() {
            @Override
            public void onItemClick(HotSpot.ListBean data) {
                if (data != null) {
                    UIHelper.startNewsDetail(mContext, data);
                }
            }

            @Override
            public void onItemChecked(int position) {

            }

            @Override
            public void onRefresh() {
                // Starting the layout's refresh runs the OnRefreshListener set in
                // initRefreshLayout, so this reloads page 1.
                mSmartRefreshLayout.autoRefresh();
            }
        });
        resultRecyclerView.setAdapter(mNewsLocalAdapter);
    }


    /**
     * Only stores the keyword and makes no request; the next refresh or load-more uses it.
     * lazyFetchData overwrites it with the SearchProxy keyword.
     */
    void getNewsByKeyword(String keyword) {
        mKeyword = keyword;
    }

    @Override
    public void onReqError(int errCode) {
        super.onReqError(errCode);
        // 有网络时显示状态 2，无网络时显示状态 0
        if (NetWorkUtils.isConnected()) {
            mNewsLocalAdapter.setStateLayout(2);
        } else {
            mNewsLocalAdapter.setStateLayout(0);
        }
        // Passing false marks the pending refresh or load-more as failed; a failed page is asked
        // for again on the next load-more.
        if (isLoadMore) {
            // Undoes the increment made in onLoadMore, so mPageIndex again names the last page
            // actually shown.
            mPageIndex--;
            mSmartRefreshLayout.finishLoadMore(false);
        } else {
            mSmartRefreshLayout.finishRefresh(false);
        }
    }


    @Override
    public void getNewsSearchList(int pageTotal, List<HotSpot.ListBean> newsList) {
        Log.e("MyLog", "NewsResultFragment >>> getNewsSearchList");
        if (isLoadMore) {
            // A null list finishes the indicator as failed and leaves the adapter's rows
            // untouched.
            mSmartRefreshLayout.finishLoadMore(newsList != null);
        } else {
            mSmartRefreshLayout.finishRefresh(newsList != null);
        }
        if (newsList != null) {
            // The isLoadMore flag tells the adapter whether to append this page or replace the
            // list with it.
            mNewsLocalAdapter.updateData(newsList, isLoadMore);
        }
        // Load-more is turned off on the last page or when there are no pages. For example, with
        // pageTotal 3, after page 3 arrives mPageIndex equals 3; a pageTotal of 0 also counts as
        // the end.
        mSmartRefreshLayout.setNoMoreData(mPageIndex == pageTotal || pageTotal == 0);
    }

    @Override
    public void getMazSearchList(int pageTotal, List<IssueCollect.ListBean> mazList) {

    }
}
