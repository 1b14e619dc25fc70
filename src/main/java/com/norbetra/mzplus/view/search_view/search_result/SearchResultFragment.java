/*
 * Hosts the search results as two tabs, news first and magazines second, in a ViewPager tied to a
 * MagicIndicator title bar. findView builds the title bar, creates both result fragments, and
 * picks the starting tab from the host activity's "search_from" intent extra. The fragment loads
 * no data itself: its presenter is a bare BasePresenter and its lazyFetchData is empty. A new
 * keyword reaches the tabs only through notifyKeywordChanged, which calls lazyFetchData on each
 * tab.
 */
package com.norbetra.mzplus.view.search_view.search_result;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseFragment;
import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.base.BaseView;
import com.norbetra.mzplus.view.news.FragmentsPagerAdapter;
import com.norbetra.mzplus.view.widget.indicator.ScaleTransitionIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class SearchResultFragment extends BaseFragment implements BaseView {

    /**
     * Handed to the pager adapter, with news at index 0 and magazines at index 1, matching the
     * title order built in initIndicatorWithPager.
     */
    private List<Fragment> mFragments;
    private ViewPager mViewPager;

    public static SearchResultFragment newInstance() {
        return new SearchResultFragment();
    }

    @Override
    protected int getFragmentLayoutID() {
        return R.layout.expressreader_fragment_search_result;
    }

    @Override
    protected BasePresenter createFragmentPresenter() {
        // A plain BasePresenter is enough because this fragment makes no requests of its own.
        return new BasePresenter<>();
    }

    @Override
    protected void findView() {
        initIndicatorWithPager();
    }

    private void initIndicatorWithPager() {
        // 找到ViewPager
        mViewPager = mContentView.findViewById(R.id.vp_search_result);
        // 找到MagicIndicator
        MagicIndicator indicator = mContentView.findViewById(R.id.indicator_search_result);

        CommonNavigator commonNavigator = new CommonNavigator(mContext);

        // Title order must match the order of mFragments, because clicking a title selects the
        // page with the same index.
        final List<String> titles = new ArrayList<>(2);
        titles.add(getString(R.string.expressreader_hotspot));
        titles.add(getString(R.string.expressreader_magazine));

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionIndicator simplePagerTitleView = new ScaleTransitionIndicator(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setMinWidth(getResources().getDimensionPixelOffset(R.dimen.dp_70));
                // The size is given in pixels because getDimensionPixelOffset has already
                // converted the dp resource.
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelOffset(R.dimen.dp_17));
                simplePagerTitleView.setNormalColor(mContext.getResources().getColor(R.color.expressreader_text_hint_color));
                simplePagerTitleView.setSelectedColor(mContext.getResources().getColor(R.color.expressreader_text_selected));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is the title's position, captured as final so each click handler
                        // opens its own page.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed width set by setLineWidth, not the
                // width of the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_3));
                indicator.setLineWidth(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_18));
                indicator.setRoundRadius(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(mContext.getResources().getColor(R.color.expressreader_colorPrimary));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);

        // 绑定ViewPager和MagicIndicator
        ViewPagerHelper.bind(indicator, mViewPager);

        mFragments = new ArrayList<>(2);

        NewsResultFragment newsResultFragment = NewsResultFragment.newInstance();
        mFragments.add(newsResultFragment);

        MazResultFragment mazResultFragment = MazResultFragment.newInstance();
        mFragments.add(mazResultFragment);

        // Using the child fragment manager makes the tabs children of this fragment, which
        // notifyKeywordChanged relies on when it lists getChildFragmentManager().getFragments().
        FragmentsPagerAdapter fragmentsPagerAdapter = new FragmentsPagerAdapter(getChildFragmentManager(), null, mFragments);
        mViewPager.setAdapter(fragmentsPagerAdapter);

        // requireNonNull throws if the fragment has no activity at this point; a missing extra
        // reads as -1.
        int searchFromPosition = Objects.requireNonNull(getActivity())
                .getIntent().getIntExtra("search_from", -1);

        // 1017 opens the news tab and 1018 the magazine tab; any other value, including the
        // default -1, leaves the pager on its current page.
        if (searchFromPosition == 1017) {
            mViewPager.setCurrentItem(0);
        } else if (searchFromPosition == 1018) {
            mViewPager.setCurrentItem(1);
        }
    }

    /**
     * Reloads both tabs, including the hidden one, and each reads the new keyword from its
     * SearchProxy. The tabs are those the pager holds, which after a recreate are the restored
     * ones, not those in mFragments.
     */
    public void notifyKeywordChanged() {
        List<Fragment> tabs = getChildFragmentManager().getFragments();
        for (int i = 0; i < tabs.size(); i++) {
            Fragment fragment = tabs.get(i);
            // Child fragments of any other type are skipped.
            if (fragment instanceof NewsResultFragment) {
                ((NewsResultFragment) fragment).lazyFetchData();
            } else if (fragment instanceof MazResultFragment) {
                ((MazResultFragment) fragment).lazyFetchData();
            }
        }
    }

    /**
     * Left empty because each tab fragment loads its own results.
     */
    @Override
    protected void lazyFetchData() {

    }

}
