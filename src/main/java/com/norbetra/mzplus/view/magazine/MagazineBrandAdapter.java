/*
 * Binds a region's magazine brands to grid tiles on top of StateRowAdapter, which holds the list
 * in mList and drives the state row. Each bind sets the tile's cover, name and follow control, and
 * attaches click handlers for the bound brand. Tile clicks, follow-control clicks and state-row
 * refreshes all go to one optional listener. updateData merges a re-fetched first page into the
 * shown list by brand code, so pages loaded after it are kept.
 */
package com.norbetra.mzplus.view.magazine;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.norbetra.mzplus.GlideApp;
import com.norbetra.mzplus.R;
import com.norbetra.mzplus.model.bean.Magazine;
import com.norbetra.mzplus.view.widget.StateRowAdapter;

import java.util.List;

/**
 * The brands of one region: each tile shows the newest issue's cover, the brand name and a follow
 * control.
 */
public class MagazineBrandAdapter extends StateRowAdapter<Magazine.ListBean> {

    /**
     * May stay null. Clicks and refreshes are then ignored.
     */
    private OnBrandClickListener mOnBrandClickListener;

    public MagazineBrandAdapter(Context context, List<Magazine.ListBean> brandList) {
        super(context, brandList);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        // The item is inflated against the parent for its layout params but not attached, because
        // RecyclerView attaches it.
        return new BrandViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.expressreader_recycler_item_magazine_brand, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, final Magazine.ListBean brand) {
        final BrandViewHolder brandHolder = (BrandViewHolder) holder;
        brandHolder.mTvBrandName.setText(brand.getMagzName());

        // The cover is the newest issue's; a brand without one shows the placeholder.
        String coverUrl = null;
        List<Magazine.ListBean.LastIssueBean> lastIssue = brand.getLastIssue();
        // A missing list, an empty list or a null first issue leaves coverUrl null, so Glide shows
        // the error drawable.
        if (lastIssue != null && lastIssue.size() != 0 && lastIssue.get(0) != null) {
            coverUrl = lastIssue.get(0).getWebpPath();
        }
        GlideApp.with(mContext).load(coverUrl)
                .error(R.drawable.expressreader_placeholder_magazine_cover)
                .placeholder(R.drawable.expressreader_placeholder_magazine_cover)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(brandHolder.mIvBrandCover);

        // Focus flag 1: followed, shown as plain grey text; otherwise a red follow button.
        if (brand.getFocusFlag() == 1) {
            brandHolder.mTvBrandFocus.setText(R.string.expressreader_brand_focused);
            brandHolder.mTvBrandFocus.setTextColor(mContext.getResources().getColor(R.color.expressreader_text_hint_color));
            // Clearing the background matters because a recycled holder may still carry the red
            // button from an unfollowed brand.
            brandHolder.mTvBrandFocus.setBackground(null);
        } else {
            brandHolder.mTvBrandFocus.setText(R.string.expressreader_brand_focus);
            brandHolder.mTvBrandFocus.setTextColor(mContext.getResources().getColor(R.color.expressreader_white));
            brandHolder.mTvBrandFocus.setBackgroundResource(R.drawable.expressreader_magazine_tag_hot_bg);
        }

        // The listeners are set again on every bind and capture this bind's brand, so a recycled
        // holder reports the brand it now shows.
        brandHolder.mTvBrandFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBrandClickListener != null) {
                    mOnBrandClickListener.onBrandCheck(brand);
                }
            }
        });
        brandHolder.mLlBrandRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBrandClickListener != null) {
                    mOnBrandClickListener.onItemClick(brand, brandHolder.mIvBrandCover);
                }
            }
        });
    }

    @Override
    protected void onRefresh() {
        if (mOnBrandClickListener != null) {
            mOnBrandClickListener.onRefresh();
        }
    }

    /**
     * type 0 replaces the list, 1 appends a page, 2 is page 1 fetched again after a follow change:
     * each brand shown there takes its new bean in its place, so the pages after it stay.
     */
    @Override
    public void updateData(List<Magazine.ListBean> list, int type) {
        // Any type other than 2, a null list or an empty shown list goes to the parent's own
        // replace or append logic.
        if (type != 2 || list == null || mList.size() == 0) {
            super.updateData(list, type);
            return;
        }
        // Example: 36 brands are shown (two pages), and page 1 with 18 brands comes back after a
        // follow. Each of the 18 replaces the shown brand with the same brand code at that index,
        // and the other 18 stay. A fetched brand with no match is dropped, and only the first
        // match is replaced.
        for (Magazine.ListBean brand : list) {
            for (int i = 0; i < mList.size(); i++) {
                Magazine.ListBean shown = mList.get(i);
                if (shown != null && brand != null && TextUtils.equals(shown.getBrandCode(), brand.getBrandCode())) {
                    mList.set(i, brand);
                    // Only the changed tile is rebound, not the whole list.
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Replaces any earlier listener, as the adapter holds only one.
     */
    public void setOnItemClickListener(OnBrandClickListener onBrandClickListener) {
        this.mOnBrandClickListener = onBrandClickListener;
    }

    /**
     * onBrandCheck: the follow control; onItemClick: the tile; onRefresh: the state row.
     */
    public interface OnBrandClickListener {
        void onBrandCheck(Magazine.ListBean bean);

        void onItemClick(Magazine.ListBean itemObject, View view);

        void onRefresh();
    }

    /**
     * Looks up the tile's four views once per holder so that binds can reuse them.
     */
    static class BrandViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlBrandRoot;
        private ImageView mIvBrandCover;
        private TextView mTvBrandName;
        private TextView mTvBrandFocus;

        BrandViewHolder(View itemView) {
            super(itemView);
            mLlBrandRoot = itemView.findViewById(R.id.ll_magazine_brand_root);
            mIvBrandCover = itemView.findViewById(R.id.iv_magazine_brand_cover);
            mTvBrandName = itemView.findViewById(R.id.tv_magazine_brand_name);
            mTvBrandFocus = itemView.findViewById(R.id.tv_magazine_brand_focus);
        }
    }
}
