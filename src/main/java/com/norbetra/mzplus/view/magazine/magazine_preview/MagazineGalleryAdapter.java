/*
 * Builds each thumbnail's URL from the shared prefix and the row position through
 * TextFormatUtils.getMazThumbUrl and loads it with Glide, showing a portrait placeholder while
 * loading and on failure. setCurrentPosition moves the highlight, redrawing only the old and the
 * new row. A tap hands the row's position to the OnItemClickListener if one is set.
 */
package com.norbetra.mzplus.view.magazine.magazine_preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbetra.mzplus.GlideApp;
import com.norbetra.mzplus.R;
import com.norbetra.mzplus.interf.OnItemClickListener;
import com.norbetra.mzplus.utils.TextFormatUtils;

/**
 * Thumbnails of an issue's pages in the gallery sheet, indexed like MagazinePreviewAdapter
 * (positions 0 to totalPage), so a tapped position is the pager's position. The current page is
 * framed.
 */
public class MagazineGalleryAdapter extends RecyclerView.Adapter<MagazineGalleryAdapter.GalleryHolder> {

    private Context mContext;
    private String mUrlPrefix;
    private int mTotalPage;
    /**
     * The framed row; it is the first one until setCurrentPosition is called.
     */
    private int mCurrentPosition = 0;
    private OnItemClickListener<Integer> mOnItemClickListener;

    public MagazineGalleryAdapter(Context context, String urlPrefix, int totalPage) {
        this.mContext = context;
        this.mUrlPrefix = urlPrefix;
        this.mTotalPage = totalPage;
    }

    @Override
    public int getItemCount() {
        // With totalPage 20, rows run from 0 to 20, 21 in all.
        return mTotalPage + 1;
    }

    @Override
    public GalleryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.expressreader_recycler_item_magazine_gallery, parent, false);
        return new GalleryHolder(view);
    }

    @Override
    public void onBindViewHolder(GalleryHolder holder, final int position) {
        GlideApp.with(mContext).load(TextFormatUtils.getMazThumbUrl(mUrlPrefix, position))
                .error(R.drawable.expressreader_placeholder_port)
                .placeholder(R.drawable.expressreader_placeholder_port)
                .into(holder.mIvGalleryPage);

        // Both branches run on each bind, since a recycled row may still carry the frame of the
        // page it showed before.
        if (position == mCurrentPosition) {
            holder.mFlGalleryRoot.setBackgroundResource(R.color.expressreader_colorPrimary);
        } else {
            holder.mFlGalleryRoot.setBackground(null);
        }

        // The listener keeps the position it was bound with. This adapter never inserts or moves
        // rows, so that value matches the tapped row, and each bind replaces the previous
        // listener.
        holder.mFlGalleryRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener<Integer> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Moves the frame from the previous page to this one.
     */
    public void setCurrentPosition(int position) {
        // The previous row is notified so its frame is cleared. If the position is unchanged, both
        // calls just rebind the same row.
        int previous = mCurrentPosition;
        mCurrentPosition = position;
        notifyItemChanged(previous);
        notifyItemChanged(position);
    }

    static class GalleryHolder extends RecyclerView.ViewHolder {
        private FrameLayout mFlGalleryRoot;
        private ImageView mIvGalleryPage;

        GalleryHolder(View itemView) {
            super(itemView);
            mFlGalleryRoot = itemView.findViewById(R.id.fl_magazine_gallery_root);
            mIvGalleryPage = itemView.findViewById(R.id.iv_magazine_gallery_page);
        }
    }
}
