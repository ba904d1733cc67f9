/*
 * Feeds a tab strip with fragments and titles paired by index. The page count comes from titles,
 * and getItem returns the fragment at that position, or null while the fragment list is empty.
 * Once the list is non-empty, each title index needs a fragment at the same index.
 */
package com.calreren.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calreren.android.ui.fragment.BaseFragment;

import java.util.List;

public class PagerSlidingTabStripAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragmentList;

    // page title
    private String[] titles;

    public PagerSlidingTabStripAdapter(FragmentManager fm, String[] titles, List<BaseFragment> fragmentList) {
        super(fm);
        this.titles = titles;
        this.fragmentList = fragmentList;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        if (fragmentList.size() != 0) {
            return fragmentList.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

}
