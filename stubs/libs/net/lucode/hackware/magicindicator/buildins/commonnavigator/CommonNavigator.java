// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here serves:
// a row of the adapter's title views with its indicator over them; it marks the selected title and
// moves the indicator as the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends FrameLayout {

    private final LinearLayout mTitles;
    private IPagerIndicator mIndicator;
    private float mLastScroll;

    public CommonNavigator(Context context) {
        super(context);
        // The titles sit straight in this layout and never scroll; the library wraps them in a
        // horizontal scroll view, unless adjust mode is on.
        mTitles = new LinearLayout(context);
        addView(mTitles, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Builds one title per item and the indicator, with the first item selected. */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        mTitles.removeAllViews();
        if (mIndicator != null) {
            removeView((View) mIndicator);
        }
        // Titles are built only here; the library's adapter also has notifyDataSetChanged to
        // rebuild them later.
        for (int i = 0; i < adapter.getCount(); i++) {
            mTitles.addView((View) adapter.getTitleView(getContext(), i),
                    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        mIndicator = adapter.getIndicator(getContext());
        if (mIndicator != null) {
            addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(0);
    }

    public IPagerTitleView getPagerTitleView(int index) {
        return (IPagerTitleView) mTitles.getChildAt(index);
    }

    public void onPageSelected(int position) {
        int count = mTitles.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = getPagerTitleView(i);
            if (i == position) {
                title.onEnter(i, count, 1f, position > mLastScroll);
                title.onSelected(i, count);
            } else {
                title.onLeave(i, count, 1f, position > mLastScroll);
                title.onDeselected(i, count);
            }
        }
        mLastScroll = position;
        if (mIndicator != null && position < count) {
            mIndicator.onPageScrolled(mTitles, position, 0f);
        }
    }

    /** The pager shows position, moved by positionOffset toward the next page. */
    public void onPageScrolled(int position, float positionOffset) {
        int count = mTitles.getChildCount();
        if (position >= count) {
            return;
        }
        boolean leftToRight = position + positionOffset > mLastScroll;
        mLastScroll = position + positionOffset;
        getPagerTitleView(position).onLeave(position, count, positionOffset, leftToRight);
        if (position + 1 < count) {
            getPagerTitleView(position + 1).onEnter(position + 1, count, positionOffset, leftToRight);
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(mTitles, position, positionOffset);
        }
    }
}
