/*
 * Hosts a search box above a container that swaps between a history fragment and a results
 * fragment. A submitted query is rejected if it is blank. Otherwise it is stored in mKeyword and
 * saved to history through the presenter, and then the results fragment is either shown or told
 * that the keyword changed. Fragments read the keyword back through getSearchKeyword. A history
 * fragment can resubmit a word through onQueryTextSubmit, which feeds the same submit listener.
 * switchFragment relies on mFragmentManager, which initFragment sets during initView.
 */
package com.norbetra.mzplus.view.search_view;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseActivity;
import com.norbetra.mzplus.utils.ScreenUtils;
import com.norbetra.mzplus.utils.ToastUtils;
import com.norbetra.mzplus.view.search_view.search_history.SearchHistoryFragment;
import com.norbetra.mzplus.view.search_view.search_result.SearchResultFragment;

/**
 * description：搜索页面
 */
public class SearchViewActivity extends BaseActivity<SearchProxy, SearchPresenter> implements SearchProxy {
    private SearchView mSearchView;
    /**
     * 查询关键字
     */
    private String mKeyword;
    /**
     * The same object that initPresenter returns, kept with its concrete type so the submit
     * listener can call addSearchKey.
     */
    private SearchPresenter mSearchPresenter;
    /**
     * The fragment now shown in the container. switchFragment hides it before showing the next
     * one, and the submit listener checks its type to choose between notifying and switching.
     */
    private Fragment mCurrentFragment;
    private FragmentManager mFragmentManager;
    /**
     * Reused from the fragment manager when one with the class-name tag already exists, so
     * recreation does not add a second copy.
     */
    private SearchHistoryFragment mSearchHistoryFragment;
    private SearchResultFragment mSearchResultFragment;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.expressreader_activity_search_view2;
    }

    @Override
    protected SearchPresenter initPresenter() {
        mSearchPresenter = new SearchPresenter(this);
        return mSearchPresenter;
    }

    @Override
    protected void initView() {
        initSearchView();
        initFragment();
    }

    /**
     * 初始化 SearchView
     */
    private void initSearchView() {
        mSearchView = findViewById(R.id.sv_search_view);
        //搜索输入框文字
        TextView textView = mSearchView.findViewById(R.id.search_src_text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        View plateView = mSearchView.findViewById(R.id.search_plate);
        if (plateView != null) {
            // Clears the input plate's default background; the null check covers a layout without
            // that view.
            plateView.setBackgroundColor(Color.TRANSPARENT);
        }
        mSearchView.setIconified(true);
        // On tablets only, the close button is resized to a dp_25 square.
        if (ScreenUtils.isPad(mContext)) {
            int size = getResources().getDimensionPixelOffset(R.dimen.dp_25);
            ImageView closeButton = mSearchView.findViewById(R.id.search_close_btn);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) closeButton.getLayoutParams();
            params.height = size;
            params.width = size;
            closeButton.setLayoutParams(params);
        }
        //搜索提交监听事件
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Null, empty and whitespace-only queries such as "   " only show a toast. The
                // keyword, the history and the shown fragment stay unchanged.
                if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
                    ToastUtils.showL(mContext, R.string.expressreader_search_query_empty);
                } else {
                    // Clearing focus on the SearchView also hides the soft keyboard once a query
                    // is accepted.
                    mSearchView.clearFocus();
                    // Stored before the fragment is switched or notified, so the results side
                    // reads the new keyword through getSearchKeyword.
                    mKeyword = query;
                    //添加到历史记录
                    mSearchPresenter.addSearchKey(query);
                    //判断 Fragment
                    if (mCurrentFragment instanceof SearchResultFragment) {
                        mSearchResultFragment.notifyKeywordChanged();
                    } else {
                        switchFragment(mSearchResultFragment);
                    }
                }
                // Returning true marks the submit as handled, so the SearchView takes no default
                // action of its own.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to the SearchView's default handling.
                return false;
            }
        });
        //返回
        TextView tvCancel = findViewById(R.id.tv_search_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel text behaves exactly like the back key.
                onBackPressed();
            }
        });
        // Focus is requested as the screen opens so typing can start at once.
        mSearchView.requestFocus();
    }

    private void initFragment() {
        mFragmentManager = getSupportFragmentManager();
        // The class name is the same tag switchFragment uses when it adds a fragment, so a
        // fragment restored after recreation is found here.
        Fragment hisFragment = mFragmentManager.findFragmentByTag(SearchHistoryFragment.class.getName());
        if (hisFragment instanceof SearchHistoryFragment) {
            mSearchHistoryFragment = (SearchHistoryFragment) hisFragment;
        } else {
            mSearchHistoryFragment = SearchHistoryFragment.newInstance();
        }
        Fragment resultFragment = mFragmentManager.findFragmentByTag(SearchResultFragment.class.getName());
        if (resultFragment instanceof SearchResultFragment) {
            mSearchResultFragment = (SearchResultFragment) resultFragment;
        } else {
            mSearchResultFragment = new SearchResultFragment();
        }
        // History is shown first; results replace it on the first accepted submit. Recreated, the
        // screen keeps showing the results if they were shown.
        boolean resultsShown = mSearchResultFragment.isAdded() && !mSearchResultFragment.isHidden();
        switchFragment(resultsShown ? mSearchResultFragment : mSearchHistoryFragment);
    }

    /**
     * 切换 Fragment
     *
     * @param targetFragment
     */
    private void switchFragment(Fragment targetFragment) {
        // A null target is ignored and mCurrentFragment keeps its value.
        if (targetFragment != null) {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            // A fragment already in the manager is only shown again. A new one is added under its
            // class-name tag, which initFragment looks up.
            if (targetFragment.isAdded()) {
                if (mCurrentFragment != null) {
                    fragmentTransaction.hide(mCurrentFragment);
                }
                fragmentTransaction.show(targetFragment);
            } else {
                if (mCurrentFragment != null) {
                    fragmentTransaction.hide(mCurrentFragment);
                }
                fragmentTransaction.add(R.id.fl_search_container, targetFragment, targetFragment.getClass().getName());
            }
            // Recorded before commit, so the next switch hides this fragment even though commit
            // schedules the transaction rather than running it at once.
            mCurrentFragment = targetFragment;
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onQueryTextSubmit(String key) {
        if (mSearchView != null) {
            // setQuery with submit set to true fires the listener from initSearchView. A tapped
            // history word therefore goes through the same blank check, history save and fragment
            // switch as typed text.
            mSearchView.setQuery(key, true);
        }
    }

    @Override
    public String getSearchKeyword() {
        // Null until the first accepted submit; it then holds the untrimmed query text.
        return mKeyword;
    }

}
