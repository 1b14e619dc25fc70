/*
 * Shows one zoomable magazine page per position, loading each page's thumbnail with Glide from a
 * URL built from the prefix and the position, and switching the progress bar and error text as the
 * load starts, fails or succeeds. Taps, scale changes and the first layout-matrix change on any
 * page go to one gesture listener that the host sets. The dark-mode flag is read only while an
 * item binds, so setDarkMode stores it and then rebinds pages near the current one so their error
 * text restyles.
 */
package com.norbetra.mzplus.view.magazine.magazine_preview;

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

/**
 * 期刊大图预览适配器
 */

public class MagazinePreviewAdapter extends RecyclerView.Adapter<MagazinePreviewAdapter.MagazinePreviewHolder> {
    /**
     * Only used to inflate items, fetch colours and show the offline toast.
     */
    private Context mContext;
    private OnPhotoViewGestureListener onPhotoViewGestureListener;
    private String mUrlPrefix;
    private int mTotalPage;

    // 保证期刊缩放适配的flag
    private boolean mFirstResourceLoad = true;
    private boolean mDarkMode = false;

    public MagazinePreviewAdapter(Context context, String urlPrefix, int totalPage) {
        this.mContext = context;
        this.mUrlPrefix = urlPrefix;
        this.mTotalPage = totalPage;
    }

    @Override
    public int getItemCount() {
        // Positions run from 0 to mTotalPage inclusive, so a totalPage of 10 gives 11 pages, each
        // position going to getMazThumbUrl.
        return mTotalPage + 1;
    }

    @Override
    public MagazinePreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.expressreader_pager_item_photo_view, parent, false);
        return new MagazinePreviewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MagazinePreviewHolder previewHolder, int position) {
        // Holders are recycled, so the loading state is reset here; otherwise a holder that failed
        // on an earlier page would keep showing its error text.
        previewHolder.mProgressBar.setVisibility(View.VISIBLE);
        previewHolder.mTvLoadError.setVisibility(View.GONE);

        // The hint colour and alpha depend on mDarkMode at bind time, so a change shows only after
        // the item is rebound.
        if (mDarkMode) {
            previewHolder.mTvLoadError.setAlpha(1);
            previewHolder.mTvLoadError.setTextColor(mContext.getResources().getColor(R.color.expressreader_text_dark_hint));
        } else {
            previewHolder.mTvLoadError.setAlpha(0.5f);
            previewHolder.mTvLoadError.setTextColor(mContext.getResources().getColor(R.color.expressreader_text_light_hint));
        }

        // 加载期刊缩略图
        String mazThumbUrl = TextFormatUtils.getMazThumbUrl(mUrlPrefix, position);
        // Both listener callbacks return false, so Glide still applies its normal result handling
        // to the PhotoView after the progress and error views are updated.
        GlideApp.with(mContext).load(mazThumbUrl)
                .priority(Priority.HIGH)
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        previewHolder.mProgressBar.setVisibility(View.GONE);
                        previewHolder.mTvLoadError.setVisibility(View.VISIBLE);

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        previewHolder.mProgressBar.setVisibility(View.GONE);
                        previewHolder.mTvLoadError.setVisibility(View.GONE);
                        previewHolder.mMazPhotoView.setVisibility(View.VISIBLE);
                        return false;
                    }

                }).into(previewHolder.mMazPhotoView);

        previewHolder.mMazPhotoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (onPhotoViewGestureListener != null) {
                    onPhotoViewGestureListener.onSingleTap();
                }
            }
        });
        previewHolder.mMazPhotoView.setOnScaleChangeListener(new OnScaleChangedListener() {
            @Override
            public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                if (onPhotoViewGestureListener != null) {
                    onPhotoViewGestureListener.onScaleChanged(scaleFactor, focusX, focusY);
                }
            }
        });

        previewHolder.mMazPhotoView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                // If no gesture listener is set yet, the flag stays true and the next matrix
                // change is tried again; once one is forwarded, all later ones are ignored.
                if (mFirstResourceLoad) {
                    if (onPhotoViewGestureListener != null) {
                        onPhotoViewGestureListener.onMatrixChanged(rect);
                        mFirstResourceLoad = false;
                    }
                }
            }
        });

        // Tapping the error text shows a toast only when offline; when connected it does nothing
        // and does not start the load again.
        previewHolder.mTvLoadError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetWorkUtils.isConnected()) {
                    ToastUtils.showS(mContext, R.string.expressreader_network_disconnected);
                }
            }
        });

    }

    void setOnPhotoViewGestureListener(OnPhotoViewGestureListener onPhotoViewGestureListener) {
        this.onPhotoViewGestureListener = onPhotoViewGestureListener;
    }

    /**
     * Rebinds a few pages near curPager. A curPager of 0 rebinds positions 1 to 3; a curPager of 5
     * rebinds 4, 6 and 7. curPager itself is not notified, and nothing is notified when curPager
     * is negative or at least mTotalPage.
     */
    void setDarkMode(boolean nightMode, int curPager) {
        this.mDarkMode = nightMode;
        if (curPager == 0) {
            notifyItemRangeChanged(1, 3);
        } else if (curPager > 0 && curPager < mTotalPage) {
            notifyItemChanged(curPager - 1);
            notifyItemChanged(curPager + 1);
            notifyItemChanged(curPager + 2);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same constant type, so any holder can be recycled for any
        // page.
        return 9;
    }

    /**
     * Caches the page's PhotoView, progress bar and error text, looked up by id once when the item
     * view is created.
     */
    static class MagazinePreviewHolder extends RecyclerView.ViewHolder {
        private PhotoView mMazPhotoView;
        private ProgressBar mProgressBar;
        private TextView mTvLoadError;

        MagazinePreviewHolder(View itemView) {
            super(itemView);
            mMazPhotoView = itemView.findViewById(R.id.pv_photo_view);
            mProgressBar = itemView.findViewById(R.id.pb_photo_load_progress);
            mTvLoadError = itemView.findViewById(R.id.tv_photo_load_error);
        }

    }

}
