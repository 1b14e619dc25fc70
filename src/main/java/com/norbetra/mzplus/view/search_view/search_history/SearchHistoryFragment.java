/*
 * Shows saved search keywords as tappable tags under a title and a clear icon. lazyFetchData asks
 * the presenter for the keywords, and getHistoryKeywords either shows them or hides the header
 * when there are none. Tapping a tag hands its text to the host's SearchProxy, which submits it as
 * a new query. The clear icon empties the tags at once and then asks the presenter to delete the
 * stored keywords; the reported result sets the header's visibility.
 */
package com.norbetra.mzplus.view.search_view.search_history;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseFragment;
import com.norbetra.mzplus.view.search_view.SearchProxy;
import com.norbetra.mzplus.view.widget.cloud_tag.TagLayout;
import com.norbetra.mzplus.view.widget.cloud_tag.TagView;

import java.util.List;

/**
 * description： 搜索记录页面
 */
public class SearchHistoryFragment extends BaseFragment<HistoryView, HistoryPresenter> implements HistoryView {

    /**
     * 搜索记录
     */
    private TextView mTvHistoryTitle;
    /**
     * 清空搜索记录
     */
    private ImageView mIvClearHistory;
    private TagLayout mTagLayout;
    private HistoryPresenter mHistoryPresenter;
    /**
     * Set in onAttach only when the host activity implements SearchProxy; otherwise it stays null.
     */
    private SearchProxy mSearchProxy;

    public static SearchHistoryFragment newInstance() {
        return new SearchHistoryFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SearchProxy) {
            mSearchProxy = (SearchProxy) context;
        }
    }

    @Override
    protected HistoryPresenter createFragmentPresenter() {
        mHistoryPresenter = new HistoryPresenter(this);
        return mHistoryPresenter;
    }

    @Override
    protected int getFragmentLayoutID() {
        return R.layout.expressreader_fragment_search_history;
    }

    @Override
    protected void findView() {
        initTagLayout();
    }

    /**
     * 初始化
     */
    private void initTagLayout() {
        mTvHistoryTitle = mContentView.findViewById(R.id.tv_search_history);
        mIvClearHistory = mContentView.findViewById(R.id.iv_clear_tags);
        // The tags are removed before the deletion finishes, so the list empties immediately. The
        // header's visibility waits for removeSearchKeyResult.
        mIvClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTagLayout.removeAllTags();
                mHistoryPresenter.removeAllSearchKey();
            }
        });
        mTagLayout = mContentView.findViewById(R.id.tcl_search_tag);
        mTagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // For example, tapping the tag "news" makes the host put "news" into its search
                // box and submit it, which saves it to history again and shows results.
                mSearchProxy.onQueryTextSubmit(text);
            }

            @Override
            public void onTagLongClick(int position, String text) {
            }

            @Override
            public void onSelectedTagDrag(int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });
    }

    @Override
    protected void lazyFetchData() {
        mHistoryPresenter.getSearchHistories();
    }

    @Override
    public void getHistoryKeywords(List<String> historyKeyword) {
        // With no keywords, only the title and clear icon are hidden; setTags is not called, so
        // the tag layout is left as it was.
        if (historyKeyword == null || historyKeyword.size() == 0) {
            mTvHistoryTitle.setVisibility(View.GONE);
            mIvClearHistory.setVisibility(View.GONE);
        } else {
            mTvHistoryTitle.setVisibility(View.VISIBLE);
            mIvClearHistory.setVisibility(View.VISIBLE);
            mTagLayout.setTags(historyKeyword);
        }
    }

    @Override
    public void removeSearchKeyResult(boolean isRemoveSuccess) {
        // Success hides the header. Failure shows it again, even though the tags were already
        // cleared on the click.
        if (isRemoveSuccess) {
            mTvHistoryTitle.setVisibility(View.GONE);
            mIvClearHistory.setVisibility(View.GONE);
        } else {
            mTvHistoryTitle.setVisibility(View.VISIBLE);
            mIvClearHistory.setVisibility(View.VISIBLE);
        }
    }
}
