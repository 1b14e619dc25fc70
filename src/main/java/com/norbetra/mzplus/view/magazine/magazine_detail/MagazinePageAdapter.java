/*
 * Binds each URL in the page list to a zoomable PhotoView, loading it with Glide while a progress
 * bar shows and switching to an error text if the load fails. Once an image is in place, its
 * displayed width and height and the row's height go to the OnPhotoEventListener. A tap on a page
 * reports the holder's adapter position to the same listener. The listener is optional: each
 * callback checks it for null, so events before setOnPhotoEventListener are dropped.
 */
package com.norbetra.mzplus.view.magazine.magazine_detail;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.norbetra.mzplus.GlideApp;
import com.norbetra.mzplus.R;
import com.norbetra.mzplus.interf.OnPhotoEventListener;

import java.util.List;

/**
 * The article's pages in the detail screen's page strip, each a zoomable PhotoView. It shows the
 * list it was last given, by reference: the activity reorders that list in place.
 */
public class MagazinePageAdapter extends RecyclerView.Adapter<MagazinePageAdapter.PageHolder> {

    /**
     * Used both to inflate rows and to scope the Glide requests.
     */
    private Context mContext;
    /**
     * A null list gives an empty strip, because getItemCount counts it as zero rows.
     */
    private List<String> mPages;
    private OnPhotoEventListener mOnPhotoEventListener;

    public MagazinePageAdapter(Context context, List<String> pages) {
        this.mContext = context;
        this.mPages = pages;
    }

    @Override
    public int getItemCount() {
        return mPages == null ? 0 : mPages.size();
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's own size params apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.expressreader_pager_item_photo_view, parent, false);
        return new PageHolder(view);
    }

    @Override
    public void onBindViewHolder(final PageHolder pageHolder, int position) {
        // Both indicators are reset on every bind, since a recycled holder may still show the
        // previous page's error text or a hidden spinner.
        pageHolder.mProgressBar.setVisibility(View.VISIBLE);
        pageHolder.mTvLoadError.setVisibility(View.GONE);

        // Loading into the same PhotoView replaces any request a recycled holder still had running
        // for its old page.
        GlideApp.with(mContext).load(mPages.get(position))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        pageHolder.mProgressBar.setVisibility(View.GONE);
                        pageHolder.mTvLoadError.setVisibility(View.VISIBLE);
                        // Returning false lets Glide still notify the target of the failure as
                        // usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        pageHolder.mProgressBar.setVisibility(View.GONE);
                        // Glide sets the image after this returns, so the shown size is read
                        // once the view has it.
                        pageHolder.mPhotoView.post(new Runnable() {
                            @Override
                            public void run() {
                                RectF rect = pageHolder.mPhotoView.getDisplayRect();
                                // getDisplayRect can be null while the view has no drawable. The
                                // listener gets the scaled image's width and height, truncated to
                                // int, and the row's height.
                                if (rect != null && mOnPhotoEventListener != null) {
                                    mOnPhotoEventListener.onDisplayRect((int) rect.width(), (int) rect.height(), pageHolder.itemView.getHeight());
                                }
                            }
                        });
                        // false leaves Glide to put the drawable into the PhotoView itself.
                        return false;
                    }
                }).into(pageHolder.mPhotoView);

        // Set on every bind so a recycled holder's listener is replaced. The position is read at
        // tap time, so it follows moved rows, and it can be RecyclerView.NO_POSITION (-1) while a
        // row is being removed.
        pageHolder.mPhotoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (mOnPhotoEventListener != null) {
                    mOnPhotoEventListener.onTapEvent(pageHolder.getAdapterPosition());
                }
            }
        });
    }

    public void setOnPhotoEventListener(OnPhotoEventListener onPhotoEventListener) {
        this.mOnPhotoEventListener = onPhotoEventListener;
    }

    /**
     * Keeps this very list, so later in-place changes by the caller show on the next layout.
     */
    public void updateData(List<String> pages) {
        this.mPages = pages;
        notifyDataSetChanged();
    }

    /**
     * Holds the three child views, looked up once per inflated row instead of on every bind.
     */
    static class PageHolder extends RecyclerView.ViewHolder {
        private PhotoView mPhotoView;
        private ProgressBar mProgressBar;
        private TextView mTvLoadError;

        PageHolder(View itemView) {
            super(itemView);
            mPhotoView = itemView.findViewById(R.id.pv_photo_view);
            mProgressBar = itemView.findViewById(R.id.pb_photo_load_progress);
            mTvLoadError = itemView.findViewById(R.id.tv_photo_load_error);
        }
    }
}
