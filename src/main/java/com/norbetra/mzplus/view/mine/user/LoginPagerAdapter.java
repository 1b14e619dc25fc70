/*
 * Supplies a fixed list of fragments and their titles to a ViewPager, with one page per fragment.
 */
package com.norbetra.mzplus.view.mine.user;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * @description: 登录注册界面的适配器
 */
public class LoginPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private String[] mTitles;

    LoginPagerAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    @Override
    public int getCount() {
        // A null list yields no pages.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Falls back to the default title when no titles are given. Otherwise titles must have an
        // entry for every page position.
        return mTitles == null || mTitles.length == 0 ? super.getPageTitle(position) : mTitles[position];
    }
}
