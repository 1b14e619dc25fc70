/*
 * Shows a paged list of magazine issues kept for the user, in one of two modes fixed by a boolean
 * argument: collected items or reading history. Pull-to-refresh and load-more gestures set
 * mPageIndex and isLoadMore, then ask LocalDataPresenter for a page. The presenter answers through
 * getIssueList or onReqError, which read those same two fields to close the right gesture and to
 * update the adapter. An edit mode lets the user delete selected or all items after a confirm
 * dialog, and a successful delete reloads page one. Results from screens opened from a row are
 * applied to the adapter in onActivityResult.
 */
package com.norbetra.mzplus.view.mine.local;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.LinkedList;
import java.util.List;

public class MagazineLocalFragment extends BaseFragment implements LocalDataView {

    /**
     * Created in initRecyclerView; the click listeners and request paths all reach it without a
     * null check, except setEditable, getEditable and onActivityResult.
     */
    private MagazineLocalAdapter mIssueLocalAdapter;
    private LinearLayout mLlEditAction;
    private TextView mTvDeleteAction;
    private TextView mTvDeleteNum;
    /**
     * One-based page number sent with each request, reset to 1 by refresh and by a successful
     * delete.
     */
    private int mPageIndex = 1;
    /**
     * Records which gesture started the pending request, so the callbacks know whether to finish a
     * refresh or a load-more.
     */
    private boolean isLoadMore = false;
    private SmartRefreshLayout mSmartRefreshLayout;
    private LocalDataPresenter mLocalDataPresenter;
    private boolean mIsCollect;
    private ConfirmDialog mClearDialog;
    /**
     * Set only when the host context implements LocalDataProxy, otherwise null, so every use
     * checks it first.
     */
    private LocalDataProxy eventCallback;

    /**
     * The mode flag travels in the arguments bundle under "favorFlag", so it is restored along
     * with the fragment.
     */
    public static MagazineLocalFragment newInstance(boolean isCollect) {
        MagazineLocalFragment fragment = new MagazineLocalFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("favorFlag", isCollect);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments mIsCollect keeps its default of false, so the fragment runs in history
        // mode.
        if (arguments != null) {
            mIsCollect = arguments.getBoolean("favorFlag");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LocalDataProxy) {
            eventCallback = (LocalDataProxy) context;
        }
    }

    @Override
    protected int getFragmentLayoutID() {
        return R.layout.expressreader_fragment_local_data;
    }

    @Override
    protected LocalDataPresenter createFragmentPresenter() {
        // The presenter is kept in a typed field as well as returned, so the fragment can call its
        // collect and history methods directly.
        mLocalDataPresenter = new LocalDataPresenter(this);
        return mLocalDataPresenter;
    }

    @Override
    public void findView() {
        // The order matters: initAction's listeners use the adapter that initRecyclerView builds,
        // and both read mIsCollect set in onCreate.
        initRefreshLayout();
        initRecyclerView();
        initAction();
    }

    private void initAction() {
        mLlEditAction = mContentView.findViewById(R.id.ll_history_local_edit);
        TextView tvDeleteAll = mContentView.findViewById(R.id.tv_history_delete_all);
        tvDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog(true);
            }
        });
        LinearLayout llDeleteChecked = mContentView.findViewById(R.id.ll_history_delete_checked);
        llDeleteChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids string is read here only to test whether anything is selected; an empty
                // result or a lone "|" counts as no selection, and the confirm handler calls
                // clearChecked(true) for the actual deletion.
                String issueIds = mIssueLocalAdapter.clearChecked(false);
                if (TextUtils.isEmpty(issueIds) || issueIds.equals("|")) {
                    showToast(R.string.expressreader_delete_list_select_hint);
                } else {
                    showClearDialog(false);
                }
            }
        });
        mTvDeleteAction = mContentView.findViewById(R.id.tv_history_delete);
        mTvDeleteNum = mContentView.findViewById(R.id.tv_history_delete_num);
    }

    @Override
    protected void lazyFetchData() {
        getHistoryByType();
    }

    private void initRefreshLayout() {
        mSmartRefreshLayout = mContentView.findViewById(R.id.srl_fragment_hotspot);
        // Each mode inflates its own footer layout with no parent, and that footer becomes the
        // refresh layout's load-more footer.
        if (mIsCollect) {
            ClassicsFooter totalFooter = (ClassicsFooter) LayoutInflater.from(mContext).inflate(R.layout.expressreader_include_footer_collect, null);
            mSmartRefreshLayout.setRefreshFooter(totalFooter);
        } else {
            ClassicsFooter totalFooter = (ClassicsFooter) LayoutInflater.from(mContext).inflate(R.layout.expressreader_include_footer_history, null);
            mSmartRefreshLayout.setRefreshFooter(totalFooter);
        }
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoadMore = false;
                mPageIndex = 1;
                getHistoryByType();
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page index moves forward before the request, so the request asks for the
                // next page; a failed load moves it back.
                isLoadMore = true;
                mPageIndex++;
                getHistoryByType();
            }
        });
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = mContentView.findViewById(R.id.rv_fragment_hotspot_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // The divider takes its colour and two pixel sizes from resources, so changing the
        // dimensions needs no code change.
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext.getResources().getColor(R.color.expressreader_news_divider_color),
                mContext.getResources().getDimensionPixelOffset(R.dimen.dp_0_5),
                mContext.getResources().getDimensionPixelOffset(R.dimen.dp_15)));
        // The adapter starts with an empty list; rows arrive later through updateData.
        List<IssueCollect.ListBean> listBeans = new LinkedList<>();
        mIssueLocalAdapter = new MagazineLocalAdapter(mContext, listBeans, mIsCollect);
        mIssueLocalAdapter.setOnItemClickListener(new OnLocalItemClickListener<IssueCollect.ListBean>() {
            @Override
            public void onItemClick(IssueCollect.ListBean bean) {
                if (bean != null) {
                    // A collectType of 2 opens the page preview, passing the saved lastPageNo and
                    // page data; any other type opens the detail page by mnId. In both cases lcid
                    // is turned into a string by concatenation.
                    if (bean.getCollectType() == 2) {
                        UIHelper.startMagazinePreview(getActivity(), bean.getIssueId(), bean.getMgName(), bean.getIssueNo(),
                                bean.getUrlPrefix(), bean.getPageTotal(), bean.getLastPageNo(), bean.getTurnType(), bean.getBrandcode(), bean.getLcid() + "");
                    } else {
                        UIHelper.startMazDetailPage(getActivity(), bean.getMnId(), bean.getLcid() + "");
                    }
                }
            }

            @Override
            public void onItemChecked(int checkedCount) {
                // Any positive count shows the count badge and switches the delete label to the
                // active colour; zero hides the badge and restores the muted colour.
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
                // autoRefresh fires the OnRefreshListener set in initRefreshLayout, so an adapter
                // request to refresh goes back to page one.
                mSmartRefreshLayout.autoRefresh();
            }
        });
        recyclerView.setAdapter(mIssueLocalAdapter);
    }

    private void getHistoryByType() {
        // With no user info, no request is sent. State 1 is shown and the pending spinner is
        // closed at once.
        if (UserManger.builder().getUserInfo() == null) {
            // 1: not logged in
            mIssueLocalAdapter.setStateLayout(1);
            if (isLoadMore) {
                mPageIndex--;
                mSmartRefreshLayout.finishLoadMore(true);
            } else {
                mSmartRefreshLayout.finishRefresh(true);
            }
        } else {
            // Both modes pass the same type 2; only the mode picks which presenter call is made.
            if (mIsCollect) {
                mLocalDataPresenter.getCollectByType(2, mPageIndex);
            } else {
                mLocalDataPresenter.getHistoryByType(2, mPageIndex);
            }
        }
    }

    /**
     * This view renders only issue lists, so the news-list callback does nothing.
     */
    @Override
    public void getNewsList(int totalPage, List<HotSpot.ListBean> newsListBeans) {

    }

    @Override
    public void getIssueList(int totalPage, List<IssueCollect.ListBean> issueListBeans) {
        // Close whichever gesture started this request. A null list counts as a failed finish, and
        // the rows already shown are kept; a failed load-more moves the page index back.
        if (isLoadMore) {
            // Returning the index here keeps the next load-more asking for the same page again
            // rather than skipping it.
            if (issueListBeans == null) mPageIndex--;
            mSmartRefreshLayout.finishLoadMore(!(issueListBeans == null));
        } else {
            mSmartRefreshLayout.finishRefresh(!(issueListBeans == null));
        }
        if (issueListBeans != null) {
            // isLoadMore tells the adapter whether to append to or replace the rows it already
            // holds.
            mIssueLocalAdapter.updateData(issueListBeans, isLoadMore);
        }
        // Paging stops once the page index reaches totalPage; with totalPage 3, the third page
        // load marks the footer as having no more data.
        mSmartRefreshLayout.setNoMoreData(mPageIndex >= totalPage);
    }

    @Override
    public void deleteListSuccess() {
        // Deleting changes which items fall on each page, so the list is reloaded from page one as
        // a refresh.
        isLoadMore = false;
        mPageIndex = 1;
        getHistoryByType();
    }

    void setEditable() {
        // Edit mode stays off when there is no adapter or when the first row's view type is 7; the
        // action bar is hidden in that case.
        if (mIssueLocalAdapter == null || mIssueLocalAdapter.getItemViewType(0) == 7) {
            mLlEditAction.setVisibility(View.GONE);
            return;
        }
        // Toggles edit mode on the adapter and the action bar together, and tells the host so its
        // own controls can follow.
        if (mIssueLocalAdapter.getEditable()) {
            mIssueLocalAdapter.setEditable(false);
            mLlEditAction.setVisibility(View.GONE);
            if (eventCallback != null) {
                eventCallback.setEditable(false);
            }
        } else {
            mIssueLocalAdapter.setEditable(true);
            mLlEditAction.setVisibility(View.VISIBLE);
            if (eventCallback != null) {
                eventCallback.setEditable(true);
            }
        }
    }

    /**
     * Reports false until the adapter has been created.
     */
    boolean getEditable() {
        if (mIssueLocalAdapter != null) {
            return mIssueLocalAdapter.getEditable();
        }
        return false;
    }

    private void showClearDialog(final boolean isAll) {
        String msg;
        // The message depends on both the mode and isAll, giving four texts: all or selected, for
        // collect or for history.
        if (mIsCollect) {
            msg = isAll ? getString(R.string.expressreader_clear_all_collect) : getString(R.string.expressreader_clear_select_collect);
        } else {
            msg = isAll ? getString(R.string.expressreader_clear_all_history) : getString(R.string.expressreader_clear_select_history);
        }

        // A new dialog is built on each call and kept in a field so that its own listeners can
        // dismiss it.
        mClearDialog = new ConfirmDialog.Builder()
                .setMessage(msg)
                .setCancel(getString(R.string.expressreader_cancel))
                .setConfirm(getString(R.string.expressreader_clear_all_confirm))
                .setConfirmColor(Color.parseColor("#FFE94340"))
                .setOnCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mClearDialog.dismiss();
                    }
                }).setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAll) {
                            // Clearing everything empties the adapter at once, before the
                            // presenter's request is made.
                            mIssueLocalAdapter.clearAll();
                            if (mIsCollect) {
                                mLocalDataPresenter.clearCollectByType(2);
                            } else {
                                mLocalDataPresenter.clearHistoryByType(2);
                            }
                        } else {
                            // This clearChecked(true) call supplies the ids sent for deletion;
                            // deleting collected items also sends the locale ID from LocaleHelper.
                            String checkedList = mIssueLocalAdapter.clearChecked(true);
                            if (mIsCollect) {
                                mLocalDataPresenter.delCollectIssueList(checkedList, LocaleHelper.getLCID(mContext));
                            } else {
                                mLocalDataPresenter.delHistoryIssueList(checkedList);
                            }
                        }
                        // After either kind of delete, edit mode ends, the host is told, and the
                        // action bar is hidden.
                        mIssueLocalAdapter.setEditable(false);
                        if (eventCallback != null) {
                            eventCallback.setEditable(false);
                        }
                        mLlEditAction.setVisibility(View.GONE);
                        mClearDialog.dismiss();
                    }
                }).build(mContext);

        // The show is skipped if the dialog already reports itself as showing.
        if (!mClearDialog.isShowing()) {
            mClearDialog.show();
        }
    }

    @Override
    public void onReqError(int code) {
        // State 2 is shown when the network is connected and state 0 when it is not. The pending
        // gesture is then closed as failed, and a failed load-more moves the page index back.
        if (NetWorkUtils.isConnected()) {
            mIssueLocalAdapter.setStateLayout(2);
        } else {
            mIssueLocalAdapter.setStateLayout(0);
        }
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
        // Results are applied only in collect mode, with a matching result code and a non-null
        // Intent; any other combination is ignored.
        if (requestCode == 4101) {
            if (mIsCollect && resultCode == 4101 && data != null) {
                String issueId = data.getStringExtra("issueId");
                // When an extra is absent, lastPageNo defaults to 0 and the collect flag to true.
                int lastPageNo = data.getIntExtra("lastPageNo", 0);
                boolean isCollect = data.getBooleanExtra("favorFlag", true);
                if (mIssueLocalAdapter != null) {
                    // The returned issue id, page and collect flag go to removeOrSetPageNo, which
                    // updates the list in place without a new request.
                    mIssueLocalAdapter.removeOrSetPageNo(issueId, lastPageNo, isCollect);
                }
            }
        } else if (requestCode == 4102) {
            // Request 4102 expects result 4103 with an "MnID" extra, and passes that id to
            // removeUnitByMnId.
            if (mIsCollect && resultCode == 4103 && data != null) {
                String mnId = data.getStringExtra("MnID");
                if (mIssueLocalAdapter != null) {
                    mIssueLocalAdapter.removeUnitByMnId(mnId);
                }
            }
        }
    }

}
