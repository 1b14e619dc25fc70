/*
 * Shows one paged list of news items, either browsing history or collected news depending on a
 * flag passed through the arguments, and loads it through LocalDataPresenter, which reports back
 * through the LocalDataView callbacks. Pull-to-refresh and load-more gestures reset or advance
 * mPageIndex and call getHistoryByType, and getNewsList or onReqError then close the matching
 * indicator and correct the page number. An edit mode toggled by setEditable shows a bottom action
 * bar. From there, deleting all items or only the checked ones goes through a confirm dialog to
 * the matching presenter call, and deleteListSuccess reloads from page one. Tapping an item opens
 * a detail screen for a result, and a returning result can remove that item from the collect list.
 * The presenter callbacks use the adapter and refresh layout without null checks, so they rely on
 * findView having run first.
 */
package com.norbetra.mzplus.view.mine.local;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseFragment;
import com.norbetra.mzplus.model.bean.HotSpot;
import com.norbetra.mzplus.model.bean.IssueCollect;
import com.norbetra.mzplus.model.local.UserManger;
import com.norbetra.mzplus.utils.LocaleHelper;
import com.norbetra.mzplus.utils.NetWorkUtils;
import com.norbetra.mzplus.utils.UIHelper;
import com.norbetra.mzplus.view.dialog.ConfirmDialog;
import com.norbetra.mzplus.view.widget.DividerItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新浏览及新闻收藏列表
 */
public class NewsLocalFragment extends BaseFragment implements LocalDataView {
    private static final String TAG = "NewsLocalFragment";
    private LinearLayout mLlEditAction;  // 编辑操作区域
    private TextView mTvDeleteNum;       // 编辑状态，删除项的数量
    private TextView mTvDeleteAction;
    private ConfirmDialog mClearDialog;

    /**
     * The page number is 1-based and names the last page requested: refresh resets it to 1,
     * load-more raises it before the request, and failed or skipped load-more requests lower it
     * again.
     */
    private int mPageIndex = 1;
    private SmartRefreshLayout mSmartRefreshLayout;
    private NewsLocalAdapter mNewsLocalAdapter;
    private LocalDataPresenter mLocalDataPresenter;
    /**
     * Records which gesture started the pending request, so the callbacks close the matching
     * indicator and updateData knows whether to append or replace.
     */
    private boolean isLoadMore = false;

    private boolean mIsCollect = false;                // 区分是最新浏览还是新闻收藏 false 最新浏览， ture 新闻收藏

    private LocalDataProxy eventCallback;               // 设置编辑状态的回调

    public static NewsLocalFragment newInstance(boolean isCollect) {
        NewsLocalFragment fragment = new NewsLocalFragment();
        Bundle bundle = new Bundle();
        // The flag is stored under the same key that onCreate reads back.
        bundle.putBoolean("favorFlag", isCollect);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments mIsCollect stays false and the fragment shows history.
        if (bundle != null) {
            mIsCollect = bundle.getBoolean("favorFlag");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback is set only when the host implements LocalDataProxy, so every use of it is
        // null-checked.
        if (context instanceof LocalDataProxy) {
            eventCallback = (LocalDataProxy) context;
        }
    }

    @Override
    protected LocalDataPresenter createFragmentPresenter() {
        // The presenter is also kept in a field so that the request and delete methods can call it
        // directly.
        mLocalDataPresenter = new LocalDataPresenter(this);
        return mLocalDataPresenter;
    }

    @Override
    public void findView() {
        // initRefreshLayout and initRecyclerView read mIsCollect, so the arguments must already
        // have been read in onCreate to get the right footer and adapter mode.
        initRefreshLayout();
        initRecyclerView();
        initAction();
    }

    private void initAction() {
        mLlEditAction = mContentView.findViewById(R.id.ll_history_local_edit);
        TextView tvClearAll = mContentView.findViewById(R.id.tv_history_delete_all);
        tvClearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog(true);
            }
        });
        LinearLayout llDeleteChecked = mContentView.findViewById(R.id.ll_history_delete_checked);
        mTvDeleteAction = mContentView.findViewById(R.id.tv_history_delete);
        llDeleteChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clearChecked is called with false here and with true in the confirm handler.
                // Here only its result is used, to see whether any item is checked, and an empty
                // result shows a hint instead of the dialog.
                String newsUnitIds = mNewsLocalAdapter.clearChecked(false);
                if (TextUtils.isEmpty(newsUnitIds)) {
                    showToast(R.string.expressreader_delete_list_select_hint);
                } else {
                    showClearDialog(false);
                }
            }
        });
        mTvDeleteNum = mContentView.findViewById(R.id.tv_history_delete_num);
    }

    @Override
    protected void lazyFetchData() {
        // The first load uses the initial page number 1 and counts as a refresh, since isLoadMore
        // starts false.
        getHistoryByType();
    }

    private void initRefreshLayout() {
        mSmartRefreshLayout = mContentView.findViewById(R.id.srl_fragment_hotspot);
        // The footer layout depends on the mode, and the cast requires each layout's root view to
        // be a ClassicsFooter.
        if (mIsCollect) {
            View collectView = LayoutInflater.from(mContext).inflate(R.layout.expressreader_include_footer_collect, null);
            mSmartRefreshLayout.setRefreshFooter((ClassicsFooter) collectView);
        } else {
            View historyView = LayoutInflater.from(mContext).inflate(R.layout.expressreader_include_footer_history, null);
            mSmartRefreshLayout.setRefreshFooter((ClassicsFooter) historyView);
        }

        mSmartRefreshLayout.setOnRefreshListener((refreshLayout) -> {
            // A refresh starts over at page 1 and is not marked as load-more, so getNewsList
            // replaces the list instead of appending to it.
            isLoadMore = false;
            mPageIndex = 1;
            getHistoryByType();
        });

        mSmartRefreshLayout.setOnLoadMoreListener((refreshLayout) -> {
            isLoadMore = true;
            // The page number is advanced before the request, and moved back if it fails.
            // getNewsList compares against it to decide whether more pages remain.
            mPageIndex++;
            getHistoryByType();
        });
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = mContentView.findViewById(R.id.rv_fragment_hotspot_content);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        DividerItemDecoration decoration = new DividerItemDecoration(
                mContext.getResources().getColor(R.color.expressreader_news_divider_color),
                mContext.getResources().getDimensionPixelOffset(R.dimen.dp_0_5),
                mContext.getResources().getDimensionPixelOffset(R.dimen.dp_15));

        recyclerView.addItemDecoration(decoration);
        // The adapter starts empty; rows arrive later through updateData.
        List<HotSpot.ListBean> dataAll = new ArrayList<>();

        mNewsLocalAdapter = new NewsLocalAdapter(mContext, dataAll, mIsCollect);
        mNewsLocalAdapter.setOnItemClickListener(new OnLocalItemClickListener<HotSpot.ListBean>() {
            @Override
            public void onItemClick(HotSpot.ListBean item) {
                if (item != null) {
                    // Request code 4104 is the value onActivityResult checks before it acts on a
                    // returned result.
                    UIHelper.startNewsDetailForResult(getActivity(), item, 4104);
                }
            }

            @Override
            public void onItemChecked(int checkedCount) {
                Log.d(TAG, "onItemChecked: count >>> " + checkedCount);
                // While at least one item is checked, the delete label uses the red also used on
                // the dialog's confirm button and the count is shown. At zero the label turns grey
                // and the count is hidden.
                if (checkedCount > 0) {
                    mTvDeleteAction.setTextColor(Color.parseColor("#FFE94340"));
                    mTvDeleteNum.setVisibility(View.VISIBLE);
                    mTvDeleteNum.setText(String.valueOf(checkedCount));
                } else {
                    mTvDeleteAction.setTextColor(Color.parseColor("#FFB2B2B2"));
                    mTvDeleteNum.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRefresh() {
                // autoRefresh runs the layout's refresh listener set above, so an
                // adapter-requested refresh reloads from page 1.
                mSmartRefreshLayout.autoRefresh();
            }
        });
        recyclerView.setAdapter(mNewsLocalAdapter);
    }

    private void getHistoryByType() {
        // Without a logged-in user no request is sent. The list shows state layout 1 and the
        // pending indicator is closed so it does not keep spinning.
        if (UserManger.builder().getUserInfo() == null) {
            mNewsLocalAdapter.setStateLayout(1);
            if (isLoadMore) {
                // This undoes the load-more listener's increment, so the next load-more asks for
                // the same page again.
                mPageIndex--;
                mSmartRefreshLayout.finishLoadMore(true);
            } else {
                mSmartRefreshLayout.finishRefresh(true);
            }
            return;
        }

        // Both request calls pass type 1 and the current page; only mIsCollect decides which list
        // is fetched.
        if (mIsCollect) {
            mLocalDataPresenter.getCollectByType(1, mPageIndex);
        } else {
            mLocalDataPresenter.getHistoryByType(1, mPageIndex);
        }
    }

    @Override
    public void getNewsList(int totalPage, List<HotSpot.ListBean> data) {
        // Close whichever indicator started this request. A null list counts as a failure and
        // leaves the adapter's data untouched; a failed load-more moves the page number back.
        if (isLoadMore) {
            if (data == null) mPageIndex--;
            mSmartRefreshLayout.finishLoadMore(data != null);
        } else {
            mSmartRefreshLayout.finishRefresh(data != null);
        }
        if (data != null) {
            mNewsLocalAdapter.updateData(data, isLoadMore);
        }
        // For example, with totalPage 3, loading page 3 leaves mPageIndex at 3 and disables
        // load-more. A failed load of page 3 moves it back to 2, so load-more stays enabled. A
        // totalPage of 0 on page 1 also disables it.
        mSmartRefreshLayout.setNoMoreData((mPageIndex >= totalPage));
    }

    @Override
    public void getIssueList(int totalPage, List<IssueCollect.ListBean> data) {
        // ignore
    }

    @Override
    public void deleteListSuccess() {
        // After a delete the list is reloaded from page 1 as a refresh, which replaces the
        // adapter's contents with the server's.
        isLoadMore = false;
        mPageIndex = 1;
        getHistoryByType();
    }

    public void setEditable() {
        // When the first position has view type 7, no toggle happens: only the action bar is
        // hidden, and the adapter's and host's edit states are left as they are.
        if (mNewsLocalAdapter != null && mNewsLocalAdapter.getItemViewType(0) != 7) {
            // Each call flips the adapter's edit state, and the action bar's visibility and the
            // host callback follow the new state.
            if (mNewsLocalAdapter.getEditable()) {
                mNewsLocalAdapter.setEditable(false);
                if (mLlEditAction != null) {
                    mLlEditAction.setVisibility(View.GONE);
                }
                if (eventCallback != null) {
                    eventCallback.setEditable(false);
                }
            } else {
                mNewsLocalAdapter.setEditable(true);
                if (mLlEditAction != null) {
                    mLlEditAction.setVisibility(View.VISIBLE);
                }

                if (eventCallback != null) {
                    eventCallback.setEditable(true);
                }
            }
        } else {
            if (mLlEditAction != null) {
                mLlEditAction.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reports false until the adapter has been created in findView.
     */
    boolean getEditable() {
        if (mNewsLocalAdapter != null) {
            return mNewsLocalAdapter.getEditable();
        }
        return false;
    }

    /**
     * 是否清空所有
     */
    private void showClearDialog(boolean clearAll) {
        String tip = "";
        // The message is picked from four strings by mode and by clearAll, while the buttons are
        // the same in every case.
        if (mIsCollect) {
            tip = clearAll ? getString(R.string.expressreader_clear_all_collect) : getString(R.string.expressreader_clear_select_collect);
        } else {
            tip = clearAll ? getString(R.string.expressreader_clear_all_history) : getString(R.string.expressreader_clear_select_history);
        }
        // A new dialog is built on every call and replaces mClearDialog, and both buttons dismiss
        // the stored instance.
        mClearDialog = new ConfirmDialog.Builder()
                .setMessage(tip)
                .setCancel(getString(R.string.expressreader_cancel))
                .setConfirm(getString(R.string.expressreader_clear_all_confirm))
                .setConfirmColor(Color.parseColor("#FFE94340"))
                .setOnCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mClearDialog.dismiss();
                    }
                })
                .setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clearAll) {
                            // The adapter is emptied locally before the presenter request is sent.
                            // The list is loaded again when the presenter reports
                            // deleteListSuccess.
                            mNewsLocalAdapter.clearAll();
                            if (mIsCollect) {
                                mLocalDataPresenter.clearCollectByType(1);
                            } else {
                                mLocalDataPresenter.clearHistoryByType(1);
                            }
                        } else {
                            String newsUnitIds = mNewsLocalAdapter.clearChecked(true);    // 只删除选中部分
                            Log.d(TAG, "onClick: newsUnitIds >>> " + newsUnitIds);
                            if (mIsCollect) {
                                // Deleting collected news also passes the locale id from
                                // LocaleHelper, while deleting history passes only the ids.
                                mLocalDataPresenter.delCollectNewsList(newsUnitIds, LocaleHelper.getLCID(mContext));
                            } else {
                                mLocalDataPresenter.delHistoryNewsList(newsUnitIds);
                            }
                        }
                        // Edit mode ends as soon as the user confirms, before the delete result
                        // arrives, and the host is told as well.
                        mNewsLocalAdapter.setEditable(false);
                        if (eventCallback != null) {
                            eventCallback.setEditable(false);
                        }
                        mLlEditAction.setVisibility(View.GONE);

                        mClearDialog.dismiss();
                    }
                }).build(mContext);
        if (!mClearDialog.isShowing()) {
            mClearDialog.show();
        }
    }

    @Override
    public void onReqError(int errorFlag) {
        // State layout 2 is used when the network is connected and 0 when it is not, so the
        // adapter can show a different state for each case.
        if (NetWorkUtils.isConnected()) {
            mNewsLocalAdapter.setStateLayout(2);
        } else {
            mNewsLocalAdapter.setStateLayout(0);
        }

        // As in getNewsList, a failed load-more moves the page number back so the next attempt
        // requests the same page.
        if (isLoadMore) {
            mPageIndex--;
            mSmartRefreshLayout.finishLoadMore(false);
        } else {
            mSmartRefreshLayout.finishRefresh(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 4104 that come back with result code 4105 are handled; the
        // history list ignores them.
        if (requestCode == 4104 && resultCode == 4105) {
            if (mIsCollect && data != null && mNewsLocalAdapter != null) {
                // 只有新闻收藏页面，才需要更新列表数据
                String newsId = data.getStringExtra("newsId");
                // The item is removed from the adapter by the returned newsId, without reloading
                // the list.
                mNewsLocalAdapter.removeNewsById(newsId);
            }
        }
    }

    @Override
    protected int getFragmentLayoutID() {
        return R.layout.expressreader_fragment_local_data;
    }
}
