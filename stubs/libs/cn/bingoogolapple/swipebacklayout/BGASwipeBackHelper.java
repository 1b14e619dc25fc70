// Stand-in for BGASwipeBackLayout (cn.bingoogolapple.swipebacklayout), which no registry here serves:
// swipe-back for one activity. Once the activity has started, its page sits in a layout that lets a
// drag from the left edge (or anywhere) slide it right, with a shadow at its left; let go past the
// threshold, the Delegate is told the swipe executed, else it slides back. backward() closes the page.
package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BGASwipeBackHelper {

    public interface Delegate {
        /** Asked as a swipe begins: may this activity be swiped back? */
        boolean isSupportSwipeBack();

        /** The page has slid by slideOffset (0..1) of its width. */
        void onSwipeBackLayoutSlide(float slideOffset);

        /** The swipe was let go short of the threshold: the page slides back. */
        void onSwipeBackLayoutCancel();

        /** The swipe was let go past the threshold: the page is to close. */
        void onSwipeBackLayoutExecuted();
    }

    private final Activity mActivity;
    private final Delegate mDelegate;
    private boolean mSwipeBackEnable = true;
    private boolean mIsOnlyTrackingLeftEdge = true;
    private int mShadowResId;
    private boolean mIsNeedShowShadow = true;
    private boolean mIsShadowAlphaGradient = true;
    private float mSwipeBackThreshold = 0.3f;
    private SwipeBackLayout mLayout;

    public BGASwipeBackHelper(final Activity activity, Delegate delegate) {
        mActivity = activity;
        mDelegate = delegate;
        // Created before the activity has its content: the page is wrapped once it has started.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity started) {
                if (started == activity && mLayout == null) {
                    ViewGroup content = activity.findViewById(android.R.id.content);
                    View page = content.getChildAt(0);
                    content.removeView(page);
                    mLayout = new SwipeBackLayout(activity);
                    mLayout.addView(page);
                    content.addView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity created, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity resumed) {
            }

            @Override
            public void onActivityPaused(Activity paused) {
            }

            @Override
            public void onActivityStopped(Activity stopped) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public void setSwipeBackEnable(boolean swipeBackEnable) {
        mSwipeBackEnable = swipeBackEnable;
    }

    /** true: only a drag that starts at the left edge swipes back. */
    public void setIsOnlyTrackingLeftEdge(boolean isOnlyTrackingLeftEdge) {
        mIsOnlyTrackingLeftEdge = isOnlyTrackingLeftEdge;
    }

    public void setIsWeChatStyle(boolean isWeChatStyle) {
        // Nothing to switch: this stand-in draws no page below, which is all the style changes.
    }

    /** The drawable shown along the left of the sliding page. */
    public void setShadowResId(int shadowResId) {
        mShadowResId = shadowResId;
    }

    public void setIsNeedShowShadow(boolean isNeedShowShadow) {
        mIsNeedShowShadow = isNeedShowShadow;
    }

    /** true: the shadow fades as the page slides away. */
    public void setIsShadowAlphaGradient(boolean isShadowAlphaGradient) {
        mIsShadowAlphaGradient = isShadowAlphaGradient;
    }

    /** The fraction of the width past which a let-go swipe closes the page. */
    public void setSwipeBackThreshold(float threshold) {
        mSwipeBackThreshold = threshold;
    }

    public void setIsNavigationBarOverlap(boolean overlap) {
        // Nothing to switch: this stand-in leaves the navigation bar and the window's insets alone.
    }

    /** Is a swipe-back drag under way? */
    public boolean isSliding() {
        return mLayout != null && mLayout.mSliding;
    }

    /** Back pressed: closes the page. */
    public void backward() {
        mActivity.finish();
    }

    /** A swipe executed: closes the page, which has already slid away, without a closing animation. */
    public void swipeBackward() {
        mActivity.finish();
        mActivity.overridePendingTransition(0, 0);
    }

    private class SwipeBackLayout extends FrameLayout {

        private final int mTouchSlop;
        private final int mEdgeSize;
        private float mDownX;
        private float mDownY;
        private boolean mTracking;
        private boolean mSliding;
        private Drawable mShadow;

        SwipeBackLayout(Context context) {
            super(context);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            mEdgeSize = (int) (20 * getResources().getDisplayMetrics().density);
            setWillNotDraw(false);
        }

        private View page() {
            return getChildAt(0);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTracking = mSwipeBackEnable && (!mIsOnlyTrackingLeftEdge || mDownX <= mEdgeSize)
                        && mDelegate.isSupportSwipeBack();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mTracking && !mSliding) {
                float dx = ev.getX() - mDownX;
                if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mSliding = true;
                }
            }
            return mSliding;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!mSliding) {
                // No child took the touch: decide here as for the children.
                onInterceptTouchEvent(ev);
                return mTracking;
            }
            int action = ev.getActionMasked();
            float slide = Math.max(0, Math.min(ev.getX() - mDownX, getWidth()));
            if (action == MotionEvent.ACTION_MOVE) {
                page().setTranslationX(slide);
                invalidate();
                mDelegate.onSwipeBackLayoutSlide(slide / getWidth());
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTracking = false;
                mSliding = false;
                if (action == MotionEvent.ACTION_UP && slide > getWidth() * mSwipeBackThreshold) {
                    mDelegate.onSwipeBackLayoutExecuted();
                } else {
                    page().animate().translationX(0).setUpdateListener(animation -> invalidate());
                    mDelegate.onSwipeBackLayoutCancel();
                }
            }
            return true;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            float slide = page().getTranslationX();
            if (!mIsNeedShowShadow || mShadowResId == 0 || slide <= 0) {
                return;
            }
            if (mShadow == null) {
                mShadow = getContext().getDrawable(mShadowResId);
            }
            int width = mShadow.getIntrinsicWidth() > 0 ? mShadow.getIntrinsicWidth() : mEdgeSize / 2;
            mShadow.setBounds((int) slide - width, 0, (int) slide, getHeight());
            mShadow.setAlpha(mIsShadowAlphaGradient ? (int) (255 * (1 - slide / getWidth())) : 255);
            mShadow.draw(canvas);
        }
    }
}
