/*
 * Shows a vertical list of magazine issues, each row a cropped cover, a name and date line, and a
 * nested two-column grid of the issue's pages; while no issue is held, the list shows a single
 * state row instead. addData fills a LinkedList at either end and sends the matching change
 * notice, and setStateLayout sets what the state row shows. Taps go to one
 * OnIssueUnitClickListener, which is also handed to every nested MagazineUnitTypeAdapter; user
 * level 1 opens content, and other levels are sent to purchase for gated items. Binding reorders
 * each issue's page list in place so that a cover page sits third.
 */
package com.norbetra.mzplus.view.magazine.magazine_unit;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetra.mzplus.GlideApp;
import com.norbetra.mzplus.R;
import com.norbetra.mzplus.interf.OnIssueUnitClickListener;
import com.norbetra.mzplus.model.bean.IssueLite;
import com.norbetra.mzplus.model.local.UserManger;
import com.norbetra.mzplus.utils.ScreenUtils;
import com.norbetra.mzplus.utils.TimeUtils;
import com.norbetra.mzplus.view.widget.StateLayout;

import java.util.LinkedList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropTransformation;

/**
 * 杂志期刊
 */
public class MagazineUnitAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LinkedList<IssueLite> mIssueLites;  // 期刊列表
    /**
     * Passed to StateLayout.setState for the placeholder row; it is replaced only through
     * setStateLayout, and only while the list is empty.
     */
    private int mLoadingType = 3; // 加载显示状态
    private Typeface mTypeface;
    private CropTransformation mCropTransformation; // 图片裁剪
    /**
     * The dp_8 size in pixels, read by the item decoration of every nested grid.
     */
    private int padding;
    private int mCoverWidth;    // 杂志封面的宽度
    private int mCoverHeight;   // 杂志封面的高度
    private OnIssueUnitClickListener onIssueItemClickListener;

    /**
     * Shared by every cover in this adapter, so a tap within 1000 ms of the last handled tap on
     * any cover is dropped.
     */
    private static final int TIME_INTERVAL = 1000;
    private long mLastClickTime = 0;


    MagazineUnitAdapter(Context context) {
        mContext = context;
        padding = context.getResources().getDimensionPixelOffset(R.dimen.dp_8);

        // The cover spans the screen minus a dp_15 margin on each side and is 1.35 times as tall
        // as it is wide; e.g. a 1080 px screen with dp_15 = 45 px gives 990 by 1336 px.
        mCoverWidth = ScreenUtils.getScreenWidth(mContext) - mContext.getResources().getDimensionPixelOffset(R.dimen.dp_15) * 2;
        mCoverHeight = (int) (mCoverWidth * 1.35f);

        // One transformation is shared by every cover load; it crops each image to exactly that
        // size, keeping its top edge.
        mCropTransformation = new CropTransformation(mCoverWidth, mCoverHeight, CropTransformation.CropType.TOP);

        mIssueLites = new LinkedList<>();
        // Loaded once here and reused for every issue name line.
        mTypeface = Typeface.createFromAsset(mContext.getAssets(), "DIN_Alternate_Bold.ttf");
    }

    @Override
    public int getItemViewType(int position) {
        // Type 7 marks the state row and 9 an issue row; the choice depends only on whether the
        // list is empty, so at any moment all rows share one type.
        if (mIssueLites == null || mIssueLites.size() == 0) {
            return 7; // 空布局
        }
        return 9; // 期刊
    }

    @Override
    public int getItemCount() {
        if (mIssueLites == null || mIssueLites.size() == 0) {
            // An empty list still yields one row, so the state layout has a place to show.
            return 1;
        }
        return mIssueLites.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The state row is inflated from the parent's context; every other row uses the issue
        // layout below.
        if (viewType == 7) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(
                            R.layout.expressreader_include_state_layout,
                            parent,
                            false);

            return new EmptyViewHolder(itemView);
        }

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.expressreader_recycler_item_magazine_issue, parent, false);
        return new IssueLiteHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 7:
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                emptyViewHolder.stateLayout.setState(mLoadingType);
                // Tapping the state row asks the listener to reload through onRefresh; the field
                // is read at tap time, so a listener set after binding still receives it.
                emptyViewHolder.stateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onIssueItemClickListener != null) {
                            onIssueItemClickListener.onRefresh();
                        }
                    }
                });
                break;
            case 9:
                IssueLiteHolder issueHolder = (IssueLiteHolder) holder;
                final IssueLite issueLite = mIssueLites.get(position);
                // A null entry skips all of the binding below for this row.
                if (issueLite == null) {
                    break;
                }

                // Only the height is forced, to the computed cover height; the cast requires the
                // card to sit in a LinearLayout.
                LinearLayout.LayoutParams coverParams = (LinearLayout.LayoutParams) issueHolder.mCardIssueCover.getLayoutParams();
                coverParams.height = mCoverHeight;
                issueHolder.mCardIssueCover.setLayoutParams(coverParams);

                // The placeholder and the error drawable are the same, so a failed load looks like
                // one still pending.
                GlideApp.with(mContext).load(issueLite.getWebpPath())
                        .error(R.drawable.expressreader_placeholder_port)
                        .placeholder(R.drawable.expressreader_placeholder_port)
                        .transform(mCropTransformation)
                        .into(issueHolder.mIvIssueCover);


                String subTitle = issueLite.getMgName();
                String issueNo = issueLite.getIssueNo();
                // The name and typeface are set only when a magazine name exists, else the line is
                // cleared. E.g. name "M" and issue "12" render as "M  12期".
                if (!TextUtils.isEmpty(subTitle)) {
                    issueHolder.mTvIssueName.setText(String.format("%s期", subTitle + "  " + issueNo));
                    issueHolder.mTvIssueName.setTypeface(mTypeface);
                } else {
                    issueHolder.mTvIssueName.setText("");
                }

                long pubDate = issueLite.getPubDate();
                issueHolder.mTvIssuePublishDate.setText(TimeUtils.getFormatTimeYY(pubDate));

                // 期刊  正常期刊  封面期刊  广告
                final List<IssueLite.PageListBean> pageList = issueLite.getPageList();
                // An issue with no pages hides the nested grid entirely.
                if (pageList == null || pageList.size() == 0) {
                    issueHolder.mRvIssueLiteList.setVisibility(View.GONE);
                } else {
                    // 判断是否含有封面期刊,有将封面放在第三个
                    for (int i = 0; i < pageList.size(); i++) {
                        IssueLite.PageListBean pageListBean = pageList.get(i);
                        if (pageListBean != null && pageListBean.getUType() == 2) {
                            pageList.remove(i);
                            pageList.add(Math.min(2, pageList.size()), pageListBean);
                            // Stopping here also keeps the loop from walking the list it has just
                            // edited.
                            break;
                        }
                    }

                    issueHolder.mRvIssueLiteList.setVisibility(View.VISIBLE);
                    // Two columns: a cover page spans both and every other page takes one;
                    // getSpanSize reads pageList at layout time, so it follows the reordered list.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int i) {
                            IssueLite.PageListBean pageListBean = pageList.get(i);
                            if (pageListBean != null && pageListBean.getUType() == 2) {
                                return 2;
                            }
                            return 1;
                        }
                    });

                    issueHolder.mRvIssueLiteList.setLayoutManager(gridLayoutManager);
                    // Keeps the nested grid from taking focus inside the outer list.
                    issueHolder.mRvIssueLiteList.setFocusable(false);
                    issueHolder.mRvIssueLiteList.setFocusableInTouchMode(false);

                    // A fresh adapter and layout manager are made on each bind, wrapping this
                    // issue's own page list.
                    MagazineUnitTypeAdapter unitTypeAdapter = new MagazineUnitTypeAdapter(mContext, pageList);

                    // Holders are recycled, so the decoration is added only once per nested
                    // RecyclerView; adding it on every bind would stack the offsets.
                    if (issueHolder.mRvIssueLiteList.getItemDecorationCount() == 0) {
                        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                            @Override
                            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                // Each cell gets padding on its left and right and twice that
                                // below; with dp_8 = 24 px that is 24, 24 and 48.
                                outRect.right = padding;
                                outRect.left = padding;
                                outRect.bottom = padding * 2;
                            }
                        };

                        issueHolder.mRvIssueLiteList.addItemDecoration(itemDecoration);
                    }

                    // Page taps reach the same listener, but it is copied at bind time, so a
                    // listener set later reaches only grids bound after that.
                    unitTypeAdapter.setOnIssueItemClickListener(onIssueItemClickListener);
                    issueHolder.mRvIssueLiteList.setAdapter(unitTypeAdapter);
                }

                issueHolder.mIvIssueCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 过滤多次点击
                        if ((System.currentTimeMillis() - mLastClickTime) >= TIME_INTERVAL) {
                            // The user level is read at tap time: level 1 opens the issue preview,
                            // and any other level is sent to purchase.
                            if (UserManger.builder().getLevel() == 1) {
                                if (onIssueItemClickListener != null) {
                                    onIssueItemClickListener.startMagazinePreview(issueLite);
                                }
                            } else {
                                if (onIssueItemClickListener != null) {
                                    onIssueItemClickListener.onPurchase();
                                }
                            }
                            mLastClickTime = System.currentTimeMillis();
                        }
                    }
                });
                break;
        }
    }


    /**
     * Holds the StateLayout that displays mLoadingType.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        private StateLayout stateLayout;

        EmptyViewHolder(View itemView) {
            super(itemView);
            stateLayout = itemView.findViewById(R.id.sl_recycler_item);
        }
    }

    /**
     * 获取一刊
     */
    static class IssueLiteHolder extends RecyclerView.ViewHolder {
        private CardView mCardIssueCover; // 期刊封面卡片
        private ImageView mIvIssueCover;  // 期刊封面
        private TextView mTvIssueName;  // 期刊 杂志名 + 期刊号
        private TextView mTvIssuePublishDate;   // 期刊出版日期
        private RecyclerView mRvIssueLiteList; // 期刊一刊详细内容

        IssueLiteHolder(View itemView) {
            super(itemView);
            mCardIssueCover = itemView.findViewById(R.id.cv_issue_lite_cover);
            mIvIssueCover = itemView.findViewById(R.id.iv_issue_lite_cover);
            mTvIssueName = itemView.findViewById(R.id.tv_issue_lite_issueName);
            mTvIssuePublishDate = itemView.findViewById(R.id.tv_issue_lite_publishDate);
            mRvIssueLiteList = itemView.findViewById(R.id.rv_issue_lite_list);
        }
    }


    /**
     * 添加数据
     *
     * @param addType 0：清空后添加 1：底部添加 2：顶部添加
     */
    void addData(IssueLite issueLite, int addType) {
        // A null issue is ignored and sends no notice.
        if (issueLite == null) {
            return;
        }

        // Any addType other than 0, 1 or 2 changes nothing and sends no notice.
        switch (addType) { // 添加数据
            case 0:
                mIssueLites.clear();
                // The list ends up holding just this issue; the full refresh covers a switch from
                // the state row or from many rows.
                mIssueLites.addFirst(issueLite);
                notifyDataSetChanged();
                break;
            case 1:
                mIssueLites.addLast(issueLite);
                // A first issue takes the placeholder row's place.
                if (mIssueLites.size() == 1) {
                    notifyItemChanged(0);
                } else {
                    // The new issue's index is the last position.
                    notifyItemInserted(mIssueLites.size() - 1);
                }
                break;
            case 2:
                mIssueLites.addFirst(issueLite);
                // Prepending shifts every existing position down by one; a first issue takes the
                // placeholder row's place.
                if (mIssueLites.size() == 1) {
                    notifyItemChanged(0);
                } else {
                    notifyItemInserted(0);
                }
                break;
        }
    }

    /**
     * 是否是最后一刊
     */
    boolean isLast() {
        // Reads only the head of the list and is true when its islast value is 1 or 3; an empty
        // list gives false. Top additions make the head the issue most recently added there.
        boolean isLast = false;
        if (mIssueLites != null && mIssueLites.size() != 0) {
            isLast = mIssueLites.getFirst().getIslast() == 1 || mIssueLites.getFirst().getIslast() == 3;
        }
        return isLast;
    }

    /**
     * 获取指定位置的数据
     */
    IssueLite getLiteByPosition(int position) {
        // A position at or past the end, and so any position on an empty list, gives null.
        if (mIssueLites != null && mIssueLites.size() > position) {
            return mIssueLites.get(position);
        }
        return null;
    }

    /**
     * 设置显示的状态
     */
    void setStateLayout(int type) {
        // Applied only while the list is empty; otherwise the value is dropped rather than stored,
        // and no refresh is sent.
        if (mIssueLites == null || mIssueLites.size() == 0) {
            mLoadingType = type;
            notifyDataSetChanged();
        }
    }

    /**
     * The cover and state rows read this at tap time, but nested grids receive it only when a row
     * is bound.
     */
    void setOnIssueItemClickListener(OnIssueUnitClickListener onIssueItemClickListener) {
        this.onIssueItemClickListener = onIssueItemClickListener;
    }

    /** 设置最后阅读页面 */
    void setLastPageNo(String issueId, int pageNo) {
        // Updates only the first issue whose id matches under TextUtils.equals, so two null ids
        // also match. No change notice is sent, so rows on screen are not redrawn.
        if (mIssueLites != null && mIssueLites.size() != 0) {
            for (IssueLite issueLite : mIssueLites) {
                if (!TextUtils.equals(issueLite.getIssueId(), issueId)) {
                    continue;
                }
                issueLite.setLastPageNo(pageNo);
                break;
            }
        }
    }
}
