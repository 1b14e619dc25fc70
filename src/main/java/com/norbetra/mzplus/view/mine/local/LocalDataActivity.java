/*
 * Hosts two tabbed pages, a news fragment and a magazine fragment, in a swipeable pager with a
 * line indicator above it. The favorFlag intent extra decides whether both pages show favourites
 * or history, and it is fixed when the fragments are built. The top edit button asks the current
 * fragment to enter edit mode, while setEditable from LocalDataProxy changes the button text and
 * locks swiping. Activity results are forwarded to the fragment on screen.
 */
package com.norbetra.mzplus.view.mine.local;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseActivity;
import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.view.news.FragmentsPagerAdapter;
import com.norbetra.mzplus.view.widget.compat_scroll.SlidingViewPager;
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

public class LocalDataActivity extends BaseActivity implements LocalDataProxy {
    /**
     * Pages in tab order: index 0 is the news fragment and index 1 the magazine fragment. The tab
     * and edit handlers look fragments up by the pager's current index.
     */
    private ArrayList<Fragment> mFragments;

    private SlidingViewPager mViewPager;
    private TextView mTvEditAction;
    /**
     * Read from the intent and passed to both fragments when they are created, so it only takes
     * effect if getExtraFromBundle runs before initView.
     */
    private boolean mIsCollect = false;
    /**
     * True while edit mode is on; tab clicks are ignored while it is set.
     */
    private boolean mEditable = false;

    @Override
    protected BasePresenter initPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected void getExtraFromBundle(Intent intent) {
        super.getExtraFromBundle(intent);
        if (intent != null) {
            mIsCollect = intent.getBooleanExtra("favorFlag", false);
        }
    }

    @Override
    public void initView() {
        initTopActions();

        initTabWithPager();
    }

    private void initTopActions() {
        findViewById(R.id.iv_history_local_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTvEditAction = findViewById(R.id.tv_history_local_edit);
        mTvEditAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the fragment on screen is told to change its edit state. mEditable and the
                // button text change only through setEditable.
                int currentItem = mViewPager.getCurrentItem();
                Fragment currentFragment = mFragments.get(currentItem);
                if (currentFragment instanceof NewsLocalFragment) {
                    NewsLocalFragment newsLocalFragment = (NewsLocalFragment) currentFragment;
                    newsLocalFragment.setEditable();
                } else if (currentFragment instanceof MagazineLocalFragment) {
                    MagazineLocalFragment magazineLocalFragment = (MagazineLocalFragment) currentFragment;
                    magazineLocalFragment.setEditable();
                }
            }
        });

        mTvEditAction.setText(R.string.expressreader_edit);
    }

    private void initTabWithPager() {
        //初始化 ViewPager
        mViewPager = findViewById(R.id.vp_local_history);
        mViewPager.setCanScroll(true);

        MagicIndicator indicator = findViewById(R.id.indicator_history_local);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // The title order must match the fragment order added below, because the tab index is used
        // directly as the pager index.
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
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelOffset(R.dimen.dp_19));
                simplePagerTitleView.setNormalColor(mContext.getResources().getColor(R.color.expressreader_text_normal));
                simplePagerTitleView.setSelectedColor(mContext.getResources().getColor(R.color.expressreader_text_selected));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tab clicks are dropped in edit mode, which matches the swipe lock set in
                        // setEditable.
                        if (mEditable) {
                            return;
                        }
                        mViewPager.setCurrentItem(index);
                        // mFragments is filled later in initTabWithPager, but this code runs on a
                        // click, by which time the list exists. After the switch, the button label
                        // and swipe lock follow the target fragment's own edit flag.
                        Fragment fragment = mFragments.get(index);
                        if (fragment != null) {
                            if (fragment instanceof NewsLocalFragment) {
                                boolean editable = ((NewsLocalFragment) fragment).getEditable();
                                setEditable(editable);
                            } else if (fragment instanceof MagazineLocalFragment) {
                                boolean editable = ((MagazineLocalFragment) fragment).getEditable();
                                setEditable(editable);
                            }
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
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
        // Ties the indicator to the pager's scrolling and selection, so the line follows swipes as
        // well as clicks.
        ViewPagerHelper.bind(indicator, mViewPager);
        //初始化 Fragments
        mFragments = new ArrayList<>(2);
        // Both fragments get the same mIsCollect, so the two tabs always show the same kind of
        // list.
        mFragments.add(NewsLocalFragment.newInstance(mIsCollect));
        mFragments.add(MagazineLocalFragment.newInstance(mIsCollect));
        FragmentsPagerAdapter adapter = new FragmentsPagerAdapter(getSupportFragmentManager(), null, mFragments);
        mViewPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both fragments alive, so neither is recreated
        // when the other tab is shown.
        mViewPager.setOffscreenPageLimit(titles.size());
    }

    @Override
    public void setEditable(boolean editable) {
        // Three things change together: the flag that blocks tab clicks, the button label (cancel
        // while editing, edit otherwise), and swiping, which is off while editing.
        mEditable = editable;
        mTvEditAction.setText(editable ? R.string.expressreader_cancel : R.string.expressreader_edit);
        mViewPager.setCanScroll(!editable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment on screen receives the result; the other page never sees it.
        int currentItem = mViewPager.getCurrentItem();
        Fragment fragment = mFragments.get(currentItem);
        if (fragment instanceof NewsLocalFragment) {
            NewsLocalFragment newsFragment = (NewsLocalFragment) fragment;
            newsFragment.onActivityResult(requestCode, resultCode, data);
        } else if (fragment instanceof MagazineLocalFragment) {
            MagazineLocalFragment magazineFragment = (MagazineLocalFragment) fragment;
            magazineFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.expressreader_activity_local_history;
    }
}
