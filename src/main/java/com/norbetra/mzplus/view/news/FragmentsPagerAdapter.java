/*
 * Pager adapter that serves a fixed list of fragments by position, with optional tab titles taken
 * from a parallel list.
 */
package com.norbetra.mzplus.view.news;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentsPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private List<String> mTitles;

    public FragmentsPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.mTitles = titles;
        this.mFragments = fragments;
    }


    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // With a null title list every page title is empty; a non-null list must be at least as
        // long as the fragment list.
        return mTitles != null ? mTitles.get(position) : "";
    }
}
