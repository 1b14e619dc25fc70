/*
 * Shows paged search results for the keyword read from the host's SearchProxy, in a list inside a
 * pull-to-refresh layout. lazyFetchData starts a new search at page 1, pull-down refreshes page 1,
 * and pull-up asks for the next page. mPageIndex and isLoadMore record which request is in flight,
 * so the presenter's answer or error ends the right gesture. getMazSearchList passes items to the
 * adapter and turns off pull-up at the last page. Tapping an item leads to login, the detail page
 * or billing, depending on the user's state.
 */
package com.norbetra.mzplus.view.search_view.search_result;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseFragment;
import com.norbetra.mzplus.model.bean.HotSpot;
import com.norbetra.mzplus.model.bean.IssueCollect;
import com.norbetra.mzplus.model.local.UserManger;
import com.norbetra.mzplus.utils.NetWorkUtils;
import com.norbetra.mzplus.utils.ToastUtils;
import com.norbetra.mzplus.utils.UIHelper;
import com.norbetra.mzplus.view.mine.local.MagazineLocalAdapter;
import com.norbetra.mzplus.view.mine.local.OnLocalItemClickListener;
import com.norbetra.mzplus.view.search_view.SearchProxy;
import com.norbetra.mzplus.view.widget.DividerItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.LinkedList;
import java.util.List;

/**
 * description： 搜索结果展示
 */
public class MazResultFragment extends BaseFragment<ResultView, ResultPresenter> implements ResultView {

    private static final String TAG = "MazResultFragment";
    private SmartRefreshLayout mSmartRefreshLayout;
    private MagazineLocalAdapter mIssueLocalAdapter;
    private ResultPresenter mResultPresenter;
    /**
     * 当前页码
     */
    private int mPageIndex = 1;
    /**
     * 是否上拉加载
     */
    private boolean isLoadMore = false;
    /**
     * Set in onAttach only when the host implements SearchProxy; lazyFetchData reads the keyword
     * from it.
     */
    private SearchProxy mSearchProxy;
    /**
     * 查询关键字
     */
    private String mKeyword;

    public static MazResultFragment newInstance() {
        return new MazResultFragment();
    }

    public MazResultFragment() {
        //Required empty public constructor
        Log.d(TAG, "newInstance() >>> ");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SearchProxy) {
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
        mResultPresenter = new ResultPresenter(this);
        return mResultPresenter;
    }

    @Override
    public void findView() {
        Log.d(TAG, "findView: >>> ");
        initRefreshLayout();
        initRecyclerView();
    }

    @Override
    protected void lazyFetchData() {
        mKeyword = mSearchProxy.getSearchKeyword();
        Log.d(TAG, "lazyFetchData: keyword >>> " + mKeyword);
        // An empty or null keyword sends no request and leaves the list as it is.
        if (!TextUtils.isEmpty(mKeyword)) {
            mKeyword = mSearchProxy.getSearchKeyword();
            // The adapter gets the new keyword and is emptied before the first-page request, so
            // rows from the previous keyword are gone before results arrive.
            mIssueLocalAdapter.setPatternKeyword(mKeyword);
            mIssueLocalAdapter.clear();
            mPageIndex = 1;
            isLoadMore = false;
            // An empty string is passed as the second argument on every request in this class.
            mResultPresenter.searchMazByKeyword(mKeyword, "", mPageIndex);
        }
    }


    /**
     * 初始化 SmartRefreshLayout
     */
    private void initRefreshLayout() {
        mSmartRefreshLayout = mContentView.findViewById(R.id.srl_fragment_search);
        //下拉刷新
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh goes back to page 1 with the same keyword and is no longer treated as a
                // pull-up.
                isLoadMore = false;
                mPageIndex = 1;
                mResultPresenter.searchMazByKeyword(mKeyword, "", mPageIndex);
            }
        });
        //上拉加载
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLoadMore = true;
                // Incremented before the request; for example, with page 2 shown, a pull-up asks
                // for page 3.
                ++mPageIndex;
                mResultPresenter.searchMazByKeyword(mKeyword, "", mPageIndex);
            }
        });
    }

    /**
     * 初始化 RecyclerView
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = mContentView.findViewById(R.id.rv_fragment_search);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        //间隔线
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext.getResources().getColor(
                R.color.expressreader_news_divider_color), mContext.getResources().getDimensionPixelOffset(R.dimen.dp_0_5),
                mContext.getResources().getDimensionPixelOffset(R.dimen.dp_15)));
        //已下载 Adapter
        List<IssueCollect.ListBean> magazineList = new LinkedList<>();
        mIssueLocalAdapter = new MagazineLocalAdapter(mContext, magazineList, false);
        mIssueLocalAdapter.setOnItemClickListener(new OnLocalItemClickListener<IssueCollect.ListBean>() {
            @Override
            public void onItemChecked(int position) {
            }

            @Override
            public void onRefresh() {
                // The adapter's refresh request calls autoRefresh, which runs the pull-down
                // listener above as if the user had pulled.
                mSmartRefreshLayout.autoRefresh();
            }

            @Override
            public void onItemClick(IssueCollect.ListBean listBean) {
                if (null == listBean) {
                    return;
                }
                // With no logged-in user, a toast is shown and login opens with request code 4096.
                if (UserManger.builder().getUserInfo() == null) {
                    ToastUtils.showS(mContext, R.string.expressreader_login_hint);
                    UIHelper.startLoginActivity(MazResultFragment.this.getActivity(), true, false, 4096);
                } else {
                    // Level 1 opens the detail page with mnId and lcid converted to a string. Any
                    // other level opens billing for the brand code with request code 4100.
                    if (UserManger.builder().getLevel() == 1) {
                        UIHelper.startMazDetailPage(MazResultFragment.this.getActivity(), listBean.getMnId(), listBean.getLcid() + "");
                    } else {
                        UIHelper.startBillingService(MazResultFragment.this.getActivity(), listBean.getBrandcode(), null, 4100);
                    }
                }
            }

        });
        recyclerView.setAdapter(mIssueLocalAdapter);
    }

    @Override
    public void onReqError(int errorCode) {
        super.onReqError(errorCode);
        // The state layout depends on connectivity: 2 when connected and 0 when offline.
        if (NetWorkUtils.isConnected()) {
            mIssueLocalAdapter.setStateLayout(2);
        } else {
            mIssueLocalAdapter.setStateLayout(0);
        }
        // For example, a pull-up from page 2 raises mPageIndex to 3. The error drops it back to 2,
        // so the next pull-up asks for 3 again.
        if (isLoadMore) {
            // The failed page is asked for again on the next pull-up.
            --mPageIndex;
            mSmartRefreshLayout.finishLoadMore(false);
        } else {
            mSmartRefreshLayout.finishRefresh(false);
        }
    }

    @Override
    public void getMazSearchList(int total, List<IssueCollect.ListBean> issueBeans) {
        Log.e("MyLog", "MazResultFragment >>> getNewsSearchList");
        // Ends the gesture in flight, marked successful only when a list arrived. A null list
        // still ends the gesture but leaves the adapter untouched.
        if (isLoadMore) {
            mSmartRefreshLayout.finishLoadMore(issueBeans != null);
        } else {
            mSmartRefreshLayout.finishRefresh(issueBeans != null);
        }
        if (issueBeans != null) {
            // isLoadMore tells the adapter whether this list came from a pull-up or from a
            // first-page load.
            mIssueLocalAdapter.updateData(issueBeans, isLoadMore);
        }
        // For example, with total 3, reaching page 3 turns pull-up off. A total of 0 turns it off
        // at once. Any other case turns it back on.
        mSmartRefreshLayout.setNoMoreData(mPageIndex == total || total == 0);
    }

    @Override
    public void getNewsSearchList(int totalRecord, List<HotSpot.ListBean> hotSpotBeanList) {

    }
}
