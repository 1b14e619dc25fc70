/*
 * Top-level news screen with three tabs, each a NewsTypeFragment for one code, shown in a
 * ViewPager under a MagicIndicator tab strip, plus a search button. findView builds the indicator,
 * then the pager, then the search button; initIndicator must run first because it looks up
 * mViewPager, which initViewPager then fills. The selected tab is saved on each page change and
 * restored when lazyFetchData runs.
 */
package com.norbetra.mzplus.view.news;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseFragment;
import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.base.BaseView;
import com.norbetra.mzplus.utils.SpUtil;
import com.norbetra.mzplus.utils.UIHelper;
import com.norbetra.mzplus.view.news.news_type.NewsTypeFragment;
import com.norbetra.mzplus.view.widget.indicator.ScaleTransitionIndicator;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class NewsFragment extends BaseFragment implements BaseView {

    private static final String TAG = "NewsFragment";

    private MagicIndicator mMagicIndicator;

    //新闻分栏
    private ViewPager mViewPager;
    private List<Fragment> mFragments;


    public static NewsFragment newInstance() {
        return new NewsFragment();
    }
    @Override
    protected int getFragmentLayoutID() {
        return R.layout.expressreader_fragment_news;
    }

    @Override
    protected BasePresenter createFragmentPresenter() {
        return new  BasePresenter();
    }

    @Override
    public void findView() {
        initIndicator();
        initViewPager();
        initSearchView();
    }

    private void initIndicator() {
        mMagicIndicator = mContentView.findViewById(R.id.indicator_fragment_news);
        mViewPager = mContentView.findViewById(R.id.vp_fragment_news);

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Title order must match the fragment order in initViewPager, so index 0, 1 and 2 of both
        // lists refer to the same tab.
        final List<String> tabTitles = new ArrayList<>(3);
        tabTitles.add(getString(R.string.expressreader_taiwan));
        tabTitles.add(getString(R.string.expressreader_hongkong));
        tabTitles.add(getString(R.string.expressreader_mainland));

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionIndicator scaleTransitionView = new ScaleTransitionIndicator(context);
                scaleTransitionView.setText(tabTitles.get(index));
                // The dimension is read in pixels and applied with COMPLEX_UNIT_PX, so it is not
                // scaled a second time.
                scaleTransitionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelOffset(R.dimen.dp_19));

                scaleTransitionView.setNormalColor(mContext.getResources().getColor(R.color.expressreader_text_normal));
                scaleTransitionView.setSelectedColor(mContext.getResources().getColor(R.color.expressreader_text_selected));
                scaleTransitionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return scaleTransitionView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed width set below rather than the
                // title width. The accelerating start and decelerating end make the line's two
                // edges move at different rates during a swipe.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_3));
                indicator.setLineWidth(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_18));
                indicator.setRoundRadius(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(mContext.getResources().getColor(R.color.expressreader_colorAccent));
                return indicator;
            }
        });

        mMagicIndicator.setNavigator(commonNavigator);
        // Binding forwards pager scroll and selection events to the indicator, so the strip
        // follows swipes.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    private void initViewPager() {
        mFragments = new ArrayList<>(3);

        mFragments.add(NewsTypeFragment.newInstance("1028"));
        mFragments.add(NewsTypeFragment.newInstance("3076"));
        mFragments.add(NewsTypeFragment.newInstance("2052"));

        // Titles are passed as null, so the adapter returns empty page titles and the tab strip
        // takes its text from tabTitles instead.
        FragmentsPagerAdapter pagerAdapter = new FragmentsPagerAdapter(getChildFragmentManager(),null, mFragments);

        // A limit equal to the page count keeps all three tab fragments alive rather than
        // rebuilding them when swiped away.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setAdapter(pagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                Log.d(TAG, "onPageSelected: position >>>" + position);

                // Stored under news_selected_position and read back by lazyFetchData.
                SpUtil.setInt(mContext,"news_selected_position",position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void initSearchView() {
        ImageView ivSearchBtn = mContentView.findViewById(R.id.iv_fragment_news_search);
        ivSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.startSearchView(mContext,1017);

            }
        });
    }

    @Override
    protected void lazyFetchData() {
        Log.d(TAG, "lazyFetchData: >>>");

        // Falls back to the first tab when nothing is stored.
        int selectedPosition = SpUtil.getInt(mContext,"news_selected_position",0);

        // The indicator is told directly because setCurrentItem fires no selection callback when
        // the position is already current, e.g. a saved 0 on a fresh pager.
        mMagicIndicator.onPageSelected(selectedPosition);
        mViewPager.setCurrentItem(selectedPosition);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult: >>> ");
    }
}
