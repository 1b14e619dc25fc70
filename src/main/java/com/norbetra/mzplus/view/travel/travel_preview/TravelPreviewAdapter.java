/*
 * Feeds a horizontal pager of zoomable page images. Each position becomes a thumbnail URL built
 * from the shared prefix, and Glide loads it into a PhotoView while a progress bar and an error
 * label show the load state. The item count comes either from a fixed total or from an inclusive
 * start-to-end page range, depending on which constructor built the adapter. Taps, scale changes
 * and one matrix change are forwarded to a single listener, and setDarkMode restyles the error
 * label and rebinds pages near a given position.
 */
package com.norbetra.mzplus.view.travel.travel_preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.OnScaleChangedListener;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.norbetra.mzplus.GlideApp;
import com.norbetra.mzplus.R;
import com.norbetra.mzplus.utils.NetWorkUtils;
import com.norbetra.mzplus.utils.TextFormatUtils;
import com.norbetra.mzplus.utils.ToastUtils;
import com.norbetra.mzplus.view.widget.scale_view.OnPhotoViewGestureListener;

public class TravelPreviewAdapter extends RecyclerView.Adapter<TravelPreviewAdapter.TravelPreviewHolder> {

    private String mUrlPrefix;
    /**
     * -1 marks range mode: getItemCount and onBindViewHolder then use mStart and mEnd instead of
     * this total.
     */
    private int mTotalPage = -1;
    private Context mContext;
    private OnPhotoViewGestureListener onPhotoViewGestureListener;
    /**
     * Shared by every page, not kept per holder: once one matrix change has been forwarded, later
     * ones from any page are dropped.
     */
    private boolean mFirstResourceLoad = true;
    private boolean mDarkMode = false;
    private int mStart;
    private int mEnd;

    /**
     * Total-count mode: positions 0 to totalPage-1 map straight to thumbnail indexes.
     */
    public TravelPreviewAdapter(Context context, String urlPrefix, int totalPage) {
        mContext = context;
        mUrlPrefix = urlPrefix;
        mTotalPage = totalPage;
    }

    /**
     * Range mode: mTotalPage stays -1, so the count and the URLs come from the inclusive
     * start..end range.
     */
    public TravelPreviewAdapter(Context context, String urlPrefix, int start, int end) {
        mContext = context;
        mUrlPrefix = urlPrefix;
        mStart = start;
        mEnd = end;
    }

    @Override
    public int getItemCount() {
        // Example in range mode: start 3 and end 7 give 7 - 3 + 1 = 5 pages, and an end below the
        // start gives no pages.
        if (mTotalPage != -1) {
            return mTotalPage;
        } else if (mEnd == mStart) {
            return 1;
        } else if (mEnd > mStart) {
            return mEnd - mStart + 1;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses one constant type, so any recycled holder can bind any page.
        return 9;
    }

    @Override
    public TravelPreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.expressreader_pager_item_photo_view, parent, false);
        return new TravelPreviewHolder(itemView);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(TravelPreviewHolder previewHolder, int position) {

        String pageUrl ;

        if (mTotalPage != -1){
            pageUrl = TextFormatUtils.getTravelThumbUrl(mUrlPrefix,position);
        } else {
            // In range mode the index is offset by the start page minus one: with start 3,
            // position 0 requests index 2 and position 4 requests index 6.
            pageUrl = TextFormatUtils.getTravelThumbUrl(mUrlPrefix, mStart + position - 1);
        }

        // Resets the overlays because a recycled holder may still show the error state of the page
        // it bound before.
        previewHolder.mProgressBar.setVisibility(View.VISIBLE);
        previewHolder.mTvLoadError.setVisibility(View.GONE);

        if (mDarkMode) {
            previewHolder.mTvLoadError.setAlpha(1);
            previewHolder.mTvLoadError.setTextColor(mContext.getResources().getColor(R.color.expressreader_text_dark_hint));
        } else {
            previewHolder.mTvLoadError.setAlpha(0.5f);
            previewHolder.mTvLoadError.setTextColor(mContext.getResources().getColor(R.color.expressreader_text_light_hint));
        }

        GlideApp
                .with(mContext)
                .load(pageUrl)
                .priority(Priority.HIGH)
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        previewHolder.mProgressBar.setVisibility(View.GONE);
                        previewHolder.mTvLoadError.setVisibility(View.VISIBLE);
                        // Returning false lets Glide carry on updating the target itself, so these
                        // callbacks only toggle the overlays.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        previewHolder.mProgressBar.setVisibility(View.GONE);
                        previewHolder.mTvLoadError.setVisibility(View.GONE);
                        previewHolder.mPhotoView.setVisibility(View.VISIBLE);


                        return false;
                    }
                })
                .into(previewHolder.mPhotoView);

        previewHolder.mPhotoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (onPhotoViewGestureListener != null) {
                    onPhotoViewGestureListener.onSingleTap();
                }
            }
        });

        previewHolder.mPhotoView.setOnScaleChangeListener(new OnScaleChangedListener() {
            @Override
            public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                if (onPhotoViewGestureListener != null){
                    onPhotoViewGestureListener.onScaleChanged(scaleFactor,focusX,focusY);
                }
            }
        });

        previewHolder.mPhotoView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                // Only one matrix change is forwarded for the adapter's lifetime, and only once a
                // listener is set.
                if (mFirstResourceLoad && onPhotoViewGestureListener != null) {
                    onPhotoViewGestureListener.onMatrixChanged(rect);
                    mFirstResourceLoad = false;
                }
            }
        });

        previewHolder.mTvLoadError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the device is connected, the tap has no effect.
                if (!NetWorkUtils.isConnected()) {
                    ToastUtils.showS(mContext, R.string.expressreader_network_disconnected);
                }
            }
        });
    }

    static class TravelPreviewHolder extends RecyclerView.ViewHolder {
        private PhotoView mPhotoView;
        private ProgressBar mProgressBar;
        private TextView mTvLoadError;

        TravelPreviewHolder(View itemView) {
            super(itemView);
            mPhotoView = itemView.findViewById(R.id.pv_photo_view);
            mProgressBar = itemView.findViewById(R.id.pb_photo_load_progress);
            mTvLoadError = itemView.findViewById(R.id.tv_photo_load_error);
        }
    }

    /**
     * Stores the mode for later binds and requests rebinds around the position. Position 0
     * refreshes items 1 to 3, and a position p with 0 < p < mTotalPage refreshes p-1, p+1 and p+2,
     * but not p itself. In range mode mTotalPage is -1, so only the position-0 branch can run.
     */
    void setDarkMode(boolean darkMode, int position) {
        mDarkMode = darkMode;
        if (position == 0) {
            this.notifyItemRangeChanged(1, 3);
        } else if (position > 0 && position < mTotalPage) {
            this.notifyItemChanged(position - 1);
            this.notifyItemChanged(position + 1);
            this.notifyItemChanged(position + 2);
        }
    }

    /**
     * May be null: every forwarding callback checks for null before calling it.
     */
    void setOnPhotoViewGestureListener(OnPhotoViewGestureListener listener){
        onPhotoViewGestureListener = listener;
    }
}
