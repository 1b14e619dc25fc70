/*
 * A ViewPager whose swipe paging can be switched off. canScroll starts false, so swiping does
 * nothing until setCanScroll(true) is called.
 */
package com.norbetra.mzplus.view.widget.compat_scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SlidingViewPager extends ViewPager {
    private boolean canScroll;

    public SlidingViewPager(Context context) {
        super(context);
    }

    public SlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置其是否能滑动换页
     *
     * @param canScroll false 不可以， true 可以
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * When paging is off this returns true, which consumes the touch so it neither pages nor
     * reaches the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 不可滑动时消费掉触摸事件
        return !canScroll || super.onTouchEvent(ev);
    }

    /**
     * When paging is off it never intercepts, which leaves touches to the child views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }
}
