/*
 * Hands FragmentPagerAdapter the caller's fragments by index and reports the list size as the page
 * count. The same fragment instance comes back for a position every time.
 */
package com.gallarex.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The main screen's tabs, one fragment a page.
 */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> list;

    public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
