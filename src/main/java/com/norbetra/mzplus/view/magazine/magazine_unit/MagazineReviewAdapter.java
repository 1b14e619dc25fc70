/*
 * Shows magazine issue covers with their issue numbers in a RecyclerView, or a single state row
 * while there are no reviews. getItemCount and getItemViewType both key off whether reviewList is
 * empty, so the adapter switches between one state row (type 7) and one row per review (type 9).
 * updateData replaces or appends pages, and setStateLayout changes the shown state only while the
 * list is empty. Taps go to the OnItemClickListener: onRefresh from the state row, onItemClick
 * with the issue id from a cover.
 */
package com.norbetra.mzplus.view.magazine.magazine_unit;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbetra.mzplus.GlideApp;
import com.norbetra.mzplus.R;
import com.norbetra.mzplus.interf.OnItemClickListener;
import com.norbetra.mzplus.model.bean.MagazineReview;
import com.norbetra.mzplus.utils.ScreenUtils;
import com.norbetra.mzplus.view.widget.StateLayout;

import java.util.List;

public class MagazineReviewAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private final List<MagazineReview.ListBean> reviewList;
    /**
     * State code passed to StateLayout.setState while the list is empty; it starts at 3, and
     * updateData sets 1 when a page arrives empty.
     */
    private int mLoadingType = 3;
    private OnItemClickListener<String> onItemClickListener;
    private Typeface typeface;

    MagazineReviewAdapter(Context context, List<MagazineReview.ListBean> reviewList) {
        this.mContext = context;
        this.reviewList = reviewList;
        // Loaded once here so every bind reuses the same Typeface instead of reading the asset
        // again.
        typeface = Typeface.createFromAsset(mContext.getAssets(),"DIN_Alternate_Bold.ttf");
    }

    // 9: review item, 7: empty/state view
    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, because the choice depends only on whether the list
        // has items, not on the position.
        return (reviewList != null && reviewList.size() != 0) ? 9 : 7;
    }

    @Override
    public int getItemCount() {
        // An empty or null list still reports one row so the state view fills position 0: 0
        // reviews gives 1 row of type 7, 5 reviews give 5 rows of type 9.
        return (reviewList != null && reviewList.size() != 0) ? reviewList.size() : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 7) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.expressreader_include_state_layout, parent, false);
            return new EmptyViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.expressreader_recycler_item_magazine_review, parent, false);
        return new IssueListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 7) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            ViewGroup.LayoutParams params = emptyViewHolder.stateLayout.getLayoutParams();
            // The state row is sized from the screen, not the parent: with a 1920px-tall screen
            // and 35dp at 3x density (105px), the height is 1815px and the width is three quarters
            // of the screen width.
            params.height = ScreenUtils.getScreenHeight(mContext) - mContext.getResources().getDimensionPixelOffset(R.dimen.dp_35);
            params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.75f);
            emptyViewHolder.stateLayout.setLayoutParams(params);
            emptyViewHolder.stateLayout.setState(mLoadingType);
            emptyViewHolder.stateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onRefresh();
                    }
                }
            });
        } else if (viewType == 9) {
            final IssueListHolder issueListHolder = (IssueListHolder) holder;
            final MagazineReview.ListBean issueListBean = reviewList.get(position);
            // A null entry is skipped, so a recycled holder keeps whatever cover, text and
            // listener it showed before.
            if (issueListBean != null) {
                GlideApp.with(mContext).load(issueListBean.getWebpPath())
                        .error(R.drawable.expressreader_placeholder_port)
                        .placeholder(R.drawable.expressreader_placeholder_port)
                        .into(issueListHolder.ivMagazineCover);
                String issueNo = issueListBean.getIssueNo();
                if (!TextUtils.isEmpty(issueNo)) {
                    // An issue number "12" is shown as "12期" in the bundled font.
                    issueListHolder.tvMagazineIssueNo.setText(String.format("%s期",issueNo));
                    issueListHolder.tvMagazineIssueNo.setTypeface(typeface);
                } else {
                    // Clearing is needed because holders are reused and would otherwise show the
                    // previous item's number.
                    issueListHolder.tvMagazineIssueNo.setText("");
                }
                issueListHolder.llMagazineReviewRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(issueListBean.getIssueId());
                        }
                    }
                });
            }
        }
    }


    public void setOnItemClickListener(OnItemClickListener<String> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * A null or empty page only changes the state code, and only when nothing is shown yet; items
     * already in the list are kept.
     */
    public void updateData(List<MagazineReview.ListBean> list, boolean isLoadMore) {
        if (list == null || list.size() == 0) {
            setStateLayout(1);
            return;
        }
        // A page loaded as more while the state row shows takes that row's place, as a refresh.
        if (isLoadMore && reviewList.size() != 0) {
            // Appended rows start at the old size: 10 items plus a page of 5 inserts positions 10
            // to 14.
            int start = reviewList.size();
            reviewList.addAll(list);
            notifyItemRangeInserted(start, list.size());
        } else {
            // The final list is refilled in place rather than replaced, so callers holding the
            // same List see the new contents.
            reviewList.clear();
            reviewList.addAll(list);
            notifyDataSetChanged();
        }
    }

    void setStateLayout(int loadingType) {
        // With items present the state row is not shown, so the call leaves mLoadingType unchanged
        // and triggers no redraw.
        if (!(reviewList == null || reviewList.size() == 0)) return;
        mLoadingType = loadingType;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's root, cover and issue-number views once, so onBindViewHolder only fills
     * them.
     */
    class IssueListHolder extends RecyclerView.ViewHolder {

        private LinearLayout llMagazineReviewRoot;
        private ImageView ivMagazineCover;
        private TextView tvMagazineIssueNo;

        IssueListHolder(View itemView) {
            super(itemView);
            llMagazineReviewRoot = itemView.findViewById(R.id.ll_magazine_review_item);
            ivMagazineCover = itemView.findViewById(R.id.iv_magazine_review_cover);
            tvMagazineIssueNo = itemView.findViewById(R.id.tv_magazine_review_issueNo);
        }
    }

    /**
     * Holds the StateLayout that onBindViewHolder resizes, sets to mLoadingType and makes tappable
     * for refresh.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        private StateLayout stateLayout;

        EmptyViewHolder(View itemView) {
            super(itemView);
            stateLayout = itemView.findViewById(R.id.sl_recycler_item);
        }
    }
}
