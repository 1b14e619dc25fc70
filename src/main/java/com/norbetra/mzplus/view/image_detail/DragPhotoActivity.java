/*
 * Shows a list of image URLs from the intent extras in a ViewPager, with one zoomable PhotoView
 * page per URL. The adapter tags each page with its position and loads it through Glide. onCreate
 * can play an entry animation that starts from a given rect. dispatchTouchEvent watches each
 * gesture before the pager does, and it claims a downward single-finger drag when the current
 * image is not scrolled below its top. While it holds the drag, the pager moves and shrinks and
 * the background fades. Releasing past a fifth of the height finishes with no animation; otherwise
 * everything springs back.
 */
package com.norbetra.mzplus.view.image_detail;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.norbetra.mzplus.GlideApp;
import com.norbetra.mzplus.R;

import java.util.List;

/**
 * Full-screen images, one zoomable page each, opened at the tapped one. It grows out of the
 * tapped image's rect when there is one; dragging a page down (unless a zoomed image is scrolled
 * below its top) or back closes it. A null URL shows the page's load error.
 */
public class DragPhotoActivity extends AppCompatActivity {

    private List<String> mUrls;
    /** 2: right to left; the caller's list is already in that order. */
    private int mTurnType;
    private View mRoot;
    private ViewPager mViewPager;
    private TextView mTvIndex;
    /**
     * The minimum vertical movement, in pixels, before a move can start a drag.
     */
    private int mTouchSlop;
    private float mDownX, mDownY;
    /**
     * Set by the move that claims a drag and cleared on up or cancel. While it is set, every move
     * is consumed here.
     */
    private boolean mDragging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expressreader_activity_drag_photo);
        mUrls = getIntent().getStringArrayListExtra("image_detail_urls");
        int index = getIntent().getIntExtra("image_current_index", 0);
        mTurnType = getIntent().getIntExtra("turnType", 1);
        final Rect rect = getIntent().getParcelableExtra("rect");
        mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();

        mRoot = findViewById(R.id.fl_drag_photo_root);
        // The background is mutated so that setAlpha in dragTo changes only this view's drawable,
        // not others that share its state.
        mRoot.getBackground().mutate();
        mTvIndex = findViewById(R.id.tv_drag_photo_index);
        mViewPager = findViewById(R.id.vp_drag_photo);
        mViewPager.setAdapter(new PhotoPagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        mViewPager.setCurrentItem(index, false);
        // For index 0 the current item does not change, so onPageSelected is not called. This
        // direct call sets the label in every case.
        showIndex(index);
        if (rect != null) {
            // Posted so the code runs after layout, when the pager's size is known. For example,
            // with a 300x200 rect centred at (200, 400) and a 1080x1920 pager, the pager starts
            // scaled to 0.28 by 0.10 and shifted by (-340, -560), then animates back to full size
            // in 250 ms.
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setScaleX(rect.width() / (float) mViewPager.getWidth());
                    mViewPager.setScaleY(rect.height() / (float) mViewPager.getHeight());
                    mViewPager.setTranslationX(rect.centerX() - mViewPager.getWidth() / 2f);
                    mViewPager.setTranslationY(rect.centerY() - mViewPager.getHeight() / 2f);
                    mViewPager.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(250);
                }
            });
        }
    }

    private void showIndex(int position) {
        // With 5 URLs and turnType 2, position 0 shows "5/5" and position 4 shows "1/5". Otherwise
        // position 0 shows "1/5".
        int page = mTurnType == 2 ? mUrls.size() - position : position + 1;
        mTvIndex.setText(page + "/" + mUrls.size());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dy is measured from the last ACTION_DOWN. It is computed before the switch, and the down
        // case does not use it.
        float dy = ev.getRawY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag needs one pointer, so a pinch zoom is never taken. It also needs a
                // downward move past the slop that is larger than the sideways move, so page
                // swipes stay with the pager.
                if (!mDragging && ev.getPointerCount() == 1 && dy > mTouchSlop
                        && dy > Math.abs(ev.getRawX() - mDownX) && isImageAtTop()) {
                    // From here the drag is this activity's: the page and the pager let go.
                    mDragging = true;
                    // A copy of the event, sent as ACTION_CANCEL through the normal dispatch, ends
                    // the pager's and the PhotoView's own gesture handling.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    // Movement above the starting point clamps to 0, so the pager never rises
                    // above its resting place.
                    dragTo(Math.max(0, dy));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // On a root 1920 px high, a release more than 384 px below the down point
                    // closes the screen. A shorter drag restores the pager with dragTo(0).
                    if (dy > mRoot.getHeight() / 5f) {
                        onBackPressed();
                    } else {
                        dragTo(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isImageAtTop() {
        // instantiateItem tags each page with its Integer position, so the current item finds the
        // visible page.
        View page = mViewPager.findViewWithTag(mViewPager.getCurrentItem());
        RectF rect = page == null ? null : ((PhotoView) page.findViewById(R.id.pv_photo_view)).getDisplayRect();
        // When there is no page or no display rect, the image counts as at its top. A rect top at
        // or below 0 means the image's upper edge is not scrolled above the view.
        return rect == null || rect.top >= 0;
    }

    /** The page follows the finger down, shrinking, while the black behind it fades. */
    private void dragTo(float dy) {
        // Worked example: dy 480 on a 1920 px root gives fraction 0.25, scale 0.875 and alpha 191.
        // At the cap of 1, the scale is 0.5 and the background is fully transparent.
        float fraction = Math.min(1, dy / mRoot.getHeight());
        mViewPager.setTranslationY(dy);
        mViewPager.setScaleX(1 - fraction / 2);
        mViewPager.setScaleY(1 - fraction / 2);
        mRoot.getBackground().setAlpha((int) (255 * (1 - fraction)));
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish() so the window closes without an exit animation and the pager stays
        // where the drag left it.
        overridePendingTransition(0, 0);
    }

    private void load(final View page, final String url) {
        final View progress = page.findViewById(R.id.pb_photo_load_progress);
        final TextView error = page.findViewById(R.id.tv_photo_load_error);
        // Each call resets the progress and error views, so a retry starts from the loading state.
        progress.setVisibility(View.VISIBLE);
        error.setVisibility(View.GONE);
        error.setTextColor(getResources().getColor(R.color.expressreader_text_dark_hint));
        // Tapping the error view reloads the same URL into the same page.
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(page, url);
            }
        });
        GlideApp.with(this).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                error.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                return false;
            }
        }).into((PhotoView) page.findViewById(R.id.pv_photo_view));
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page view is its own key object, as instantiateItem returns the view itself.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = getLayoutInflater().inflate(R.layout.expressreader_pager_item_photo_view, container, false);
            page.setTag(position);
            load(page, mUrls.get(position));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Pages are not cached: a page that comes back is inflated and loaded again.
            container.removeView((View) object);
        }
    }
}
