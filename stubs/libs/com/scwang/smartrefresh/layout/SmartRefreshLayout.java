// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout), which no registry here serves:
// a layout around one content view (plus an optional header.TwoLevelHeader and footer). Pulling the
// content down from its top, or autoRefresh(), refreshes; scrolling its RecyclerView to the end, or
// pulling up from there, loads more unless setNoMoreData(true); finish* ends those states.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.OnTwoLevelListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.TwoLevelHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private View mContent;
    /** The content's RecyclerView if it has one, else the content: whose edges end a pull. */
    private View mScrollable;
    private TwoLevelHeader mHeader;
    private ClassicsFooter mFooter;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private SimpleMultiPurposeListener mMultiPurposeListener;

    private RefreshState mState = RefreshState.None;
    private boolean mNoMoreData;
    private boolean mEnableOverScrollDrag = true;
    private int mReboundDuration = 300;

    /** Pull distance that refreshes; twice that opens a TwoLevelHeader. */
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private float mDragStartY;
    private boolean mDragging;
    private boolean mPullingDown;
    /** How far the content is moved: down (> 0) or up (< 0). */
    private int mOffset;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ClassicsFooter footer = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TwoLevelHeader) {
                mHeader = (TwoLevelHeader) child;
            } else if (child instanceof ClassicsFooter) {
                footer = (ClassicsFooter) child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
        if (footer != null) {
            removeView(footer);
            setRefreshFooter(footer);
        }
        if (mContent == null) {
            return;
        }
        // The header stays behind the content, which moves to uncover it.
        mContent.bringToFront();
        mScrollable = findRecyclerView(mContent);
        if (mScrollable instanceof RecyclerView) {
            ((RecyclerView) mScrollable).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        } else {
            mScrollable = mContent;
        }
    }

    private static View findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // An open second floor fills the layout, whatever its height was when it opened.
        int offset = mState == RefreshState.TwoLevel && (mAnimator == null || !mAnimator.isRunning()) ? getHeight() : mOffset;
        moveSpinner(offset, false);
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (mFooter == null) {
            setRefreshFooter(new ClassicsFooter(getContext()));
        }
    }

    public void setOnMultiPurposeListener(SimpleMultiPurposeListener listener) {
        mMultiPurposeListener = listener;
    }

    public void setRefreshFooter(ClassicsFooter footer) {
        if (mFooter != null) {
            removeView(mFooter);
        }
        mFooter = footer;
        addView(footer, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Only records the flag, which stops load-more here; the library also switches its footer to
     * its no-more-data display.
     */
    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
    }

    public void setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
    }

    public void setEnableOverScrollBounce(boolean enabled) {
        // Nothing to switch: this stand-in never bounces a fling past the content's edges.
    }

    public void setReboundDuration(int duration) {
        mReboundDuration = duration;
    }

    /**
     * Sets Refreshing and calls the listeners at once, while the content only starts animating
     * down; the library first animates the header open and calls the listeners afterwards.
     */
    public void autoRefresh() {
        if (mState == RefreshState.None) {
            startRefresh();
        }
    }

    /**
     * The success flag is ignored here; the library passes it on to the header, which shows a
     * success or failure finish.
     */
    public void finishRefresh(boolean success) {
        finish(RefreshState.Refreshing);
    }

    public void finishRefresh(int delayed) {
        postDelayed(() -> finish(RefreshState.Refreshing), delayed);
    }

    public void finishLoadMore() {
        finish(RefreshState.Loading);
    }

    /**
     * Success is ignored here too; the library passes it to the footer's finish display.
     */
    public void finishLoadMore(boolean success) {
        finish(RefreshState.Loading);
    }

    /** For header.TwoLevelHeader (another package): opens the second floor if the listener, when
     * given, agrees, or closes it. */
    public void moveTwoLevel(boolean open, OnTwoLevelListener listener) {
        if (open && (listener == null || listener.onTwoLevel(this))) {
            setState(RefreshState.TwoLevel);
            animateTo(getHeight());
        } else if (mState == RefreshState.TwoLevel || mState == RefreshState.ReleaseToTwoLevel) {
            setState(RefreshState.None);
            animateTo(0);
        }
    }

    private boolean canRefresh() {
        return mRefreshListener != null || mMultiPurposeListener != null || mHeader != null;
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        animateTo(mHeaderHeight);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (mState != RefreshState.None || mNoMoreData || mLoadMoreListener == null) {
            return;
        }
        setState(RefreshState.Loading);
        animateTo(-mFooter.getHeight());
        mLoadMoreListener.onLoadMore(this);
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onLoadMore(this);
        }
    }

    private void finish(RefreshState busy) {
        if (mState == busy) {
            setState(RefreshState.None);
            animateTo(0);
        }
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onStateChanged(this, old, state);
        }
        if (mFooter != null) {
            mFooter.onStateChanged(this, old, state);
        }
    }

    /** Decides at a move whether this layout takes the gesture from the content. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDragStartY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging
                && mState == RefreshState.None && mContent != null) {
            float dy = ev.getY() - mDragStartY;
            boolean atTop = !mScrollable.canScrollVertically(-1);
            boolean atEnd = !mScrollable.canScrollVertically(1);
            if (dy < -mTouchSlop && atEnd && !mNoMoreData && mLoadMoreListener != null) {
                startLoadMore();
            } else if (dy > mTouchSlop && atTop && (canRefresh() || mEnableOverScrollDrag)
                    || dy < -mTouchSlop && atEnd && mEnableOverScrollDrag) {
                mDragging = true;
                mPullingDown = dy > 0;
            }
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            // No child took the touch: decide here as for the children.
            onInterceptTouchEvent(ev);
            return true;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // Half the finger's travel, and never past the side the pull began on.
            float pulled = (ev.getY() - mDragStartY) / 2;
            int offset = (int) (mPullingDown ? Math.min(Math.max(pulled, 0), getHeight()) : Math.max(Math.min(pulled, 0), -getHeight()));
            if (mPullingDown && canRefresh()) {
                setState(mHeader != null && offset >= 2 * mHeaderHeight ? RefreshState.ReleaseToTwoLevel
                        : offset >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            }
            moveSpinner(offset, true);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mDragging = false;
            if (mState == RefreshState.ReleaseToTwoLevel) {
                mHeader.openTwoLevel(true);
            } else if (mState == RefreshState.ReleaseToRefresh) {
                startRefresh();
            } else {
                setState(RefreshState.None);
                animateTo(0);
            }
        }
        return true;
    }

    private void animateTo(int offset) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, offset);
        mAnimator.setDuration(mReboundDuration);
        mAnimator.addUpdateListener(animation -> moveSpinner((Integer) animation.getAnimatedValue(), false));
        mAnimator.start();
    }

    /** Moves the content by offset, the footer below it along, and reports header moves. */
    private void moveSpinner(int offset, boolean isDragging) {
        boolean headerMoved = offset > 0 || mOffset > 0;
        mOffset = offset;
        if (mContent != null) {
            mContent.setTranslationY(offset);
        }
        if (mFooter != null) {
            mFooter.setTranslationY(mFooter.getHeight() + Math.min(offset, 0));
        }
        if (headerMoved && mMultiPurposeListener != null) {
            mMultiPurposeListener.onHeaderMoving(mHeader, isDragging, offset / (float) mHeaderHeight, offset, mHeaderHeight, getHeight());
        }
    }
}
