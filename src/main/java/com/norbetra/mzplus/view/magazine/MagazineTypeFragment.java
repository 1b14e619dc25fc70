/*
 * Shows a paged grid of magazine brands for the lcid passed in its arguments, and handles
 * pull-to-refresh, load-more and brand focus toggling. Every request goes through
 * MagazinePresenter.getBrandByLCID. The results come back through getBrandList, and failures come
 * back through onReqError. Before each request, mType records what started it, so the callback can
 * close the matching refresh or load-more state and tell the adapter how to apply the data.
 * mPageIndex is shared by the listeners and both callbacks, so it moves forward before a load-more
 * request and moves back if that request fails.
 */
package com.norbetra.mzplus.view.magazine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseFragment;
import com.norbetra.mzplus.model.bean.Magazine;
import com.norbetra.mzplus.model.local.UserManger;
import com.norbetra.mzplus.utils.NetWorkUtils;
import com.norbetra.mzplus.utils.ScreenUtils;
import com.norbetra.mzplus.utils.ToastUtils;
import com.norbetra.mzplus.utils.UIHelper;
import com.norbetra.mzplus.view.widget.EvenlyItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.LinkedList;
import java.util.List;

public class MagazineTypeFragment extends BaseFragment implements MagazineView {

    public static final String TAG = "MagazineTypeFragment";

    /**
     * Read from the "LCID" argument in onCreate. It stays null if the fragment was built without
     * arguments, and it is passed to every brand request, to each focus change and to the magazine
     * page.
     */
    private String lcid ;

    private RecyclerView mMagazineRecycler;
    private SmartRefreshLayout mSmartRefreshLayout;

    private MagazineBrandAdapter mMagazineBrandAdapter;

    /**
     * Set in createFragmentPresenter; getBrandByLCID skips the request while this is still null.
     */
    private MagazinePresenter mMagazinePresenter;

    //-------------------------------------------
    /** 当前页 */
    private int mPageIndex         = 1;
    /** 加载数据步骤记录：0 刷新，1 加载更多，2 关注变更后刷新 */
    private int mType = 0;

    /**
     * 创建实例
     * @param lcid      域号
     */
    public static MagazineTypeFragment newInstance(String lcid) {
        // The "LCID" key must match the one onCreate reads back.
        MagazineTypeFragment fragment = new MagazineTypeFragment();
        Bundle args = new Bundle();
        args.putString("LCID" , lcid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lcid = getArguments().getString("LCID");
        }
    }

    @Override
    protected MagazinePresenter createFragmentPresenter() {
        mMagazinePresenter = new MagazinePresenter(this);
        return mMagazinePresenter;
    }

    @Override
    protected int getFragmentLayoutID() {
        return R.layout.expressreader_fragment_magazine_type;
    }

    @Override
    public void findView() {
        initSmartRefreshLayout();
        initRecyclerView();
    }

    /**
     * The first load requests the current page, which is 1 unless a listener changed it, with
     * mType still 0. As a result, getBrandList closes the refresh rather than a load-more.
     */
    @Override
    protected void lazyFetchData() {
        //请求数据
        getBrandByLCID(mPageIndex);
    }

    /**
     * 初始化智能刷新SmartRefreshLayout控件
     */
    private void initSmartRefreshLayout(){
        mSmartRefreshLayout =  mContentView.findViewById(R.id.srv_magazine_list);

        // A pull-to-refresh restarts from page 1 with mType 0, so the adapter receives
        // updateData(brands, 0).
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mType = 0;
                mPageIndex = 1;
                // 请求数据
                getBrandByLCID(mPageIndex);
            }
        });

        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //加载更多
                mType = 1;
                // The page is advanced before the request; onReqError moves it back if the
                // request fails.
                mPageIndex++;
                // 请求数据
                getBrandByLCID(mPageIndex);
            }
        });
    }

    /**
     * 初始化RecyclerView控件，完成初始化工作，比如设置适配器，设置布局样式等。
     */
    private void initRecyclerView() {
        mMagazineRecycler = mContentView.findViewById(R.id.rv_fragment_magazine);

        //ItemAnimator:关闭各项动画时长
        RecyclerView.ItemAnimator itemAnimator = mMagazineRecycler.getItemAnimator();
        if (itemAnimator != null) {
            // Setting every animation duration to 0 makes inserts, changes, moves and removals
            // from data updates take effect with no animation.
            itemAnimator.setAddDuration(0);
            itemAnimator.setChangeDuration(0);
            itemAnimator.setMoveDuration(0);
            itemAnimator.setRemoveDuration(0);
        }

        // Phones get 2 columns and devices that ScreenUtils.isPad reports as pads get 3. The same
        // count drives the span lookup and the item decoration.
        final int spanCount = ScreenUtils.isPad(mContext) ? 3 : 2;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                RecyclerView.Adapter adapter = mMagazineRecycler.getAdapter();
                // Until an adapter is attached, every position spans the full row.
                if (adapter == null) return spanCount;

                // 类型 7 的项占满整行
                switch (adapter.getItemViewType(position)) {
                    // An item of view type 7 fills the whole row. On a phone it returns 2, so it
                    // takes both columns, while every other type takes one cell.
                    case 7 :
                        return spanCount;
                    default:
                        return 1;
                }
            }
        });
        mMagazineRecycler.setLayoutManager(gridLayoutManager);

        int itemOffset = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_20);
        // The same pixel offset is passed twice along with the span count, so the spacing follows
        // the column count chosen above.
        mMagazineRecycler.addItemDecoration(new EvenlyItemDecoration(itemOffset, itemOffset, spanCount));

        List<Magazine.ListBean> list = new LinkedList<>();
        // The adapter starts with an empty list, and getBrandList fills it later through
        // updateData.
        mMagazineBrandAdapter = new MagazineBrandAdapter(mContext, list);
        //点击事件
        mMagazineBrandAdapter.setOnItemClickListener(new MagazineBrandAdapter.OnBrandClickListener() {
            @Override
            public void onBrandCheck(Magazine.ListBean bean) {
                if (bean != null) {
                    // Focus changes need a logged-in user. Otherwise the login screen opens with
                    // request code 0x1000, which onActivityResult checks for to reload the list
                    // afterwards.
                    if (UserManger.builder().getUserInfo() != null) {
                        mMagazinePresenter.brandFocusChanged(bean , lcid);
                    } else {
                        //未登录，提示登录
                        ToastUtils.showS(mContext, R.string.expressreader_login_hint);
                        UIHelper.startLoginActivity(getActivity(), true , false , 0x1000);
                    }
                }
            }

            @Override
            public void onItemClick(Magazine.ListBean itemObject, View view) {
                if (itemObject != null) {
                    //品牌ID
                    String brandCode = itemObject.getBrandCode();

                    // The issue id stays empty when the brand has no latest issue or when the
                    // first entry is null.
                    String issueId = "" ;
                    List<Magazine.ListBean.LastIssueBean> lastIssue = itemObject.getLastIssue();
                    if (lastIssue != null && lastIssue.size() != 0){
                        if (lastIssue.get(0) != null){
                            //最新一期期刊id
                            issueId = lastIssue.get(0).getIssueId();
                        }
                    }
                    String magzName = itemObject.getMagzName();
                    //进入浏览页面
                    UIHelper.startMagazineUnit(getActivity(), issueId , brandCode , magzName ,lcid);
                }
            }

            @Override
            public void onRefresh() {
                // 点击刷新
                mSmartRefreshLayout.autoRefresh();
            }
        });
        mMagazineRecycler.setAdapter(mMagazineBrandAdapter);
    }

    /**
     *  请求数据
     */
    private void getBrandByLCID(int pageIndex) {
        if (mMagazinePresenter != null) {
            mMagazinePresenter.getBrandByLCID(lcid , pageIndex);
        }
    }

    /**
     * A null brand list leaves the adapter unchanged, but the refresh or load-more state is still
     * closed. mType 1 closes load-more, while 0 and 2 close refresh. There is no more data once
     * totalPage is no greater than mPageIndex; for example, totalPage 3 at page 3 disables
     * load-more.
     */
    @Override
    public void getBrandList(int totalPage, List<Magazine.ListBean> brands) {
        //渲染数据
        if (brands != null) {
            mMagazineBrandAdapter.updateData(brands , mType);
        }

        //修改状态刷新数据
        if (mType == 1) {
            // 加载更多 截至更新
            mSmartRefreshLayout.finishLoadMore(true);
        } else {
            // 非加载更多 截至更新
            mSmartRefreshLayout.finishRefresh(true);
        }
        //设置是否还有更多
        mSmartRefreshLayout.setNoMoreData(totalPage > mPageIndex ? false : true);
    }

    @Override
    public void onReqError(int errorCode) {
        super.onReqError(errorCode);
        // The adapter gets loading type 2 when the network is connected and 0 when it is not.
        if(NetWorkUtils.isConnected()){
            mMagazineBrandAdapter.setLoadingType(2);
        }else{
            mMagazineBrandAdapter.setLoadingType(0);
        }
        // 请求数据失败 关闭刷新
        if (mType == 1) {
            // 请求失败 加载更多：退回页码，下次仍请求这一页
            mPageIndex--;
            // When page 3 fails, for example, the index drops back to 2, so the next load-more
            // asks for page 3 again.
            mSmartRefreshLayout.finishLoadMore(false);
        } else {
            // 非加载更多 请求失败
            mSmartRefreshLayout.finishRefresh(false);
        }
    }

    @Override
    public void brandFocusChanged() {
        // After a focus change, page 1 is requested again with mType 2. mPageIndex is not reset,
        // and getBrandList closes this request like a refresh.
        mType = 2;
        getBrandByLCID(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only when the login screen started with 0x1000 returns result 0x1001.
        // The isViewPrepared check keeps autoRefresh from running before the refresh layout has
        // been looked up.
        if (requestCode == 0x1000 && resultCode == 0x1001) {
            if (isViewPrepared){
                // 登录页返回后刷新品牌列表信息
                mSmartRefreshLayout.autoRefresh();
            }
        }
    }
}
