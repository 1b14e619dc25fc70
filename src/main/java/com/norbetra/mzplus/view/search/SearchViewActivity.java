/*
 * News search screen. A submitted query or a tapped history tag runs searchByKeyword. That call
 * swaps the history area for the result list, asks the presenter for a page and, for new
 * submissions, saves the keyword. Load-more and pull-to-refresh reuse the stored keyword.
 * mPageIndex and isLoadMore are set before each request and read when the result or error comes
 * back, so those callbacks rely on that order. A failed load-more steps the page back.
 */
package com.norbetra.mzplus.view.search;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseActivity;
import com.norbetra.mzplus.interf.OnItemClickListener;
import com.norbetra.mzplus.model.bean.HotSpot;
import com.norbetra.mzplus.model.bean.SearchKey;
import com.norbetra.mzplus.utils.NetWorkUtils;
import com.norbetra.mzplus.utils.ScreenUtils;
import com.norbetra.mzplus.utils.ToastUtils;
import com.norbetra.mzplus.utils.UIHelper;
import com.norbetra.mzplus.view.news.news_type.NewsTypeAdapter;
import com.norbetra.mzplus.view.widget.DividerItemDecoration;
import com.norbetra.mzplus.view.widget.cloud_tag.TagLayout;
import com.norbetra.mzplus.view.widget.cloud_tag.TagView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻搜索页面
 */
public class SearchViewActivity extends BaseActivity<SearchIView, SearchPresenter> implements SearchIView {
    private static final String TAG = "SearchViewActivity";

    private FrameLayout mFlSearchLayout;
    private SearchView mSearchView;
    private TagLayout mTagLayout;
    private SmartRefreshLayout mSmartRefreshLayout;
    private NewsTypeAdapter mCategoryAdapter;

    private ImageView mIvClearHistory;

    private SearchPresenter mSearchPresenter;
    /**
     * 1-based page to request. Load-more increments it, a new search or a refresh resets it to 1,
     * and a failed load-more decrements it.
     */
    private int mPageIndex = 1;
    /**
     * Last searched keyword, reused by load-more and refresh.
     */
    private String mKeyword = "";//当前搜索的关键词
    /**
     * True only while a load-more is pending. It makes results append instead of replace and tells
     * the error path to roll back the page.
     */
    private boolean isLoadMore = false;

    @Override
    protected SearchPresenter initPresenter() {
        mSearchPresenter = new SearchPresenter(this);
        return mSearchPresenter;
    }

    @Override
    protected void initView() {
        // initSearchResult must run before any search, because searchByKeyword uses the refresh
        // layout and adapter it creates. initTagLayout starts the history read only after its
        // widgets are bound.
        initSearchView();//初始化搜索
        initTagLayout();//初始化搜索历史标签
        initSearchResult();//初始化搜索结果
    }

    /**
     * 初始化搜索情况
     */
    private void initSearchResult() {
        mSmartRefreshLayout = findViewById(R.id.srl_search_more);
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more passes isInsert false, so paging never saves the keyword to history
                // again.
                isLoadMore = true;
                mPageIndex++;
                searchByKeyword(mKeyword, false);
            }
        });
        // The result list stays hidden until the first search, which shows it and hides the tag
        // area.
        mSmartRefreshLayout.setVisibility(View.GONE);
        RecyclerView recyclerView = findViewById(R.id.rv_search_result);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(
                mContext.getResources().getColor(R.color.expressreader_news_divider_color),
                mContext.getResources().getDimensionPixelOffset(R.dimen.dp_0_5),
                mContext.getResources().getDimensionPixelOffset(R.dimen.dp_15)));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging the results takes focus off the search box.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mSearchView.clearFocus();
                }
            }
        });
        // The adapter starts with an empty list, and pages arrive later through updateData.
        List<HotSpot.ListBean> data = new ArrayList<>(0);
        mCategoryAdapter = new NewsTypeAdapter(mContext, data);
        mCategoryAdapter.setOnItemClickListener(new OnItemClickListener<HotSpot.ListBean>() {
            @Override
            public void onItemClick(HotSpot.ListBean listBean) {
                if(listBean != null){
                    UIHelper.startNewsDetail(mContext,listBean);
                }
            }

            @Override
            public void onRefresh() {
                // Refresh starts again at page 1 with the current keyword, without saving it to
                // history.
                mPageIndex = 1;
                isLoadMore = false;
                searchByKeyword(mKeyword, true);
            }
        });
        recyclerView.setAdapter(mCategoryAdapter);
    }

    /**
     * 初始化搜索框
     */
    private void initSearchView() {
        mFlSearchLayout = findViewById(R.id.fl_search_tag);
        mFlSearchLayout.setVisibility(View.VISIBLE);
        mSearchView = findViewById(R.id.sv_search_view);
        TextView tvSearchText = mSearchView.findViewById(R.id.search_src_text);
        // Sets the inner text field of the SearchView to 14sp.
        tvSearchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        View plate = mSearchView.findViewById(R.id.search_plate);
        if (plate != null) {
            plate.setBackgroundColor(Color.TRANSPARENT);//去掉EditText的下划线
        }
        // On pads the close button is resized to a dp_25 square.
        if (ScreenUtils.isPad(mContext)) {
            int size = getResources().getDimensionPixelOffset(R.dimen.dp_25);
            ImageView cancelBtn = mSearchView.findViewById(R.id.search_close_btn);
            LinearLayout.LayoutParams cancelParams = (LinearLayout.LayoutParams) cancelBtn.getLayoutParams();
            cancelParams.height = size;
            cancelParams.width = size;
            cancelBtn.setLayoutParams(cancelParams);
        }
        mSearchView.setIconified(true);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                //提交搜索
                //1. 判断输入的关键词是否为空
                if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
                    ToastUtils.showL(mContext, R.string.expressreader_search_query_empty);
                } else {
                    mPageIndex = 1;
                    isLoadMore = false;
                    // Loading type 3 is set before the request. onReqError replaces it with 2 or 0
                    // if the request fails.
                    mCategoryAdapter.setLoadingType(3);
                    searchByKeyword(query, true);
                    mSearchView.clearFocus();
                }
                // Returning true marks the submit as handled, so SearchView does not run its
                // default search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to SearchView's default handling.
                return false;
            }
        });
        mSearchView.requestFocus();//设置SearchView默认获取焦点
        TextView tvCancelSearch = findViewById(R.id.tv_search_cancel);
        tvCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();//放弃搜索，关闭当前页面
            }
        });
    }

    /**
     * 初始化搜索历史标签
     */
    private void initTagLayout() {
        mIvClearHistory = findViewById(R.id.iv_clear_tags);
        mIvClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shown tags and the stored history together; the stored delete runs
                // without a result check.
                mTagLayout.removeAllTags();
                mSearchPresenter.removeAll();
            }
        });
        mTagLayout = findViewById(R.id.tcl_search_tag);
        mTagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                Log.d(TAG, "onTagClick: text >>> " + text);
                //执行搜索查询
                mSearchView.setQuery(text, true);
            }

            @Override
            public void onTagLongClick(int position, String text) {
                Log.d(TAG, "onTagLongClick: text >>> " + text);
            }

            @Override
            public void onSelectedTagDrag(int position, String text) {
                Log.d(TAG, "onSelectedTagDrag: text >>> " + text);
            }

            @Override
            public void onTagCrossClick(int position) {
                Log.d(TAG, "onTagCrossClick: position >>> " + position);
            }
        });
        // Runs last so that getHistoryKeywords finds mIvClearHistory and mTagLayout already bound.
        mSearchPresenter.getSearchHistories();
    }

    @Override
    public void getHistoryKeywords(List<String> data) {
        // An empty history only hides the clear button; tags already shown are not reset.
        if (data == null || data.size() == 0) {
            mIvClearHistory.setVisibility(View.GONE);
        } else {
            mIvClearHistory.setVisibility(View.VISIBLE);
            mTagLayout.setTags(data);
        }
    }

    @Override
    public void getHotKeywords(List<String> data) {
        if (data == null || data.size() == 0) {
        } else {
            HotKeywordsAdapter hotTagAdapter = new HotKeywordsAdapter(mContext, data);
            hotTagAdapter.setOnItemClickListener(new OnItemClickListener<String>() {
                @Override
                public void onItemClick(String item) {
                    mPageIndex = 1;
                    isLoadMore = false;
                    // Hot-keyword searches pass isInsert false, so they are not added to history.
                    searchByKeyword(item, false);
                }

                @Override
                public void onRefresh() {

                }
            });
        }
    }

    /**
     * 根据关键字查询结果
     *
     * @param keyword 关键字
     */
    private void searchByKeyword(String keyword, boolean isInsert) {
        mKeyword = keyword;

        // Every search, including load-more, shows the result list and hides the history area.
        mSmartRefreshLayout.setVisibility(View.VISIBLE);
        mFlSearchLayout.setVisibility(View.GONE);
        // The list highlights the new keyword from here on.
        mCategoryAdapter.setMatcherKeyword(mKeyword);//为新闻列表重置高亮显示关键字
        // The type is always an empty string from this screen.
        mSearchPresenter.searchByKeyword(mKeyword, "", mPageIndex);

        // Only submitted queries are stored, each with the current time in milliseconds.
        if (isInsert) {//将搜索的条件保存到数据库中
            SearchKey searchKey = new SearchKey(keyword, System.currentTimeMillis());
            mSearchPresenter.insertQueryKey(searchKey);
        }
    }

    @Override
    public void getSearchResult(int total, List<HotSpot.ListBean> data) {
        // Appends the page while a load-more is pending; otherwise it replaces the list.
        mCategoryAdapter.updateData(data, isLoadMore);
        if (isLoadMore) {
            mSmartRefreshLayout.finishLoadMore();
        }
        //当前页等于总页数时，提示没有更多新闻
        mSmartRefreshLayout.setNoMoreData(mPageIndex == total);
    }

    /*
     * 全局处理请求的错误异常数据
     */
    @Override
    public void onReqError(int errType) {
        // Uses loading type 2 when connected and 0 when offline. finishLoadMore(false) marks the
        // pending load-more as failed, and its page is asked for again on the next load-more.
        if (NetWorkUtils.isConnected()) {
            mCategoryAdapter.setLoadingType(2);
        } else {
            mCategoryAdapter.setLoadingType(0);
        }
        if (isLoadMore) {
            // For example, if the load-more for page 3 fails, the index goes back to 2, and the
            // next load-more requests 3 again.
            mPageIndex--;
            mSmartRefreshLayout.finishLoadMore(false);
        }
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.expressreader_activity_search_view;
    }


}
