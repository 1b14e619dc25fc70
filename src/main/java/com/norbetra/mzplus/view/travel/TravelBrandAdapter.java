/*
 * Supplies the travel-guide tiles to StateRowAdapter, which decides between item rows and the
 * single state row; this class only builds and binds the tiles. Each tile shows the guide's name
 * and its cover, which Glide loads with a cross-fade and a portrait placeholder. Taps on a tile
 * and on the state row both go to one OnTravelBrandClickListener, and nothing happens while none
 * is set.
 */
package com.norbetra.mzplus.view.travel;

import android.content.Context;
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
import com.norbetra.mzplus.model.bean.TravelBrand;
import com.norbetra.mzplus.view.widget.StateRowAdapter;

import java.util.List;

/**
 * The travel guides of one region: each tile shows the guide's cover and name. updateData with
 * type 0 (refresh) or 2 (page 1 again) replaces the list, 1 appends a page.
 */
public class TravelBrandAdapter extends StateRowAdapter<TravelBrand.ListBean> {

    /**
     * One listener serves both kinds of tap; it is null until setOnItemClickListener is called.
     */
    private OnTravelBrandClickListener mOnTravelBrandClickListener;

    public TravelBrandAdapter(Context context, List<TravelBrand.ListBean> travelBrandList) {
        super(context, travelBrandList);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return new TravelBrandHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.expressreader_recycler_item_travel_brand, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, final TravelBrand.ListBean travelBrand) {
        // The cast holds because StateRowAdapter passes only item rows here, and those come from
        // onCreateItemHolder.
        final TravelBrandHolder travelHolder = (TravelBrandHolder) holder;
        travelHolder.mTvBookName.setText(travelBrand.getBookName());
        GlideApp.with(mContext).load(travelBrand.getCoverPath())
                .error(R.drawable.expressreader_placeholder_port)
                .placeholder(R.drawable.expressreader_placeholder_port)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(travelHolder.mIvBookCover);

        // Set on every bind, so a recycled tile reports the guide it shows now, together with its
        // cover ImageView.
        travelHolder.mLlBookRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTravelBrandClickListener != null) {
                    mOnTravelBrandClickListener.onItemClick(travelBrand, travelHolder.mIvBookCover);
                }
            }
        });
    }

    @Override
    protected void onRefresh() {
        // Reached through a tap on the state row; the reload itself is left to the listener.
        if (mOnTravelBrandClickListener != null) {
            mOnTravelBrandClickListener.onRefresh();
        }
    }

    /**
     * Despite its name, this sets the listener for state-row refreshes as well as tile taps.
     */
    public void setOnItemClickListener(OnTravelBrandClickListener onTravelBrandClickListener) {
        this.mOnTravelBrandClickListener = onTravelBrandClickListener;
    }

    /**
     * onItemClick: a guide's tile; onRefresh: the state row.
     */
    public interface OnTravelBrandClickListener {
        void onItemClick(TravelBrand.ListBean listBean, View view);

        void onRefresh();
    }

    /**
     * Holds the tile's root, cover and name views, looked up once per inflated tile.
     */
    static class TravelBrandHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlBookRoot;
        private ImageView mIvBookCover;
        private TextView mTvBookName;

        TravelBrandHolder(View itemView) {
            super(itemView);
            mLlBookRoot = itemView.findViewById(R.id.ll_travel_brand_root);
            mIvBookCover = itemView.findViewById(R.id.iv_travel_brand_cover);
            mTvBookName = itemView.findViewById(R.id.tv_travel_brand_name);
        }
    }
}
