/*
 * Supplies a ViewPager with a fixed list of fragments and a parallel list of titles, both looked
 * up by page position.
 */
package com.ixneren.reader.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 一组固定页面的 ViewPager 适配器，页标题与页面按下标对应。
 */
public class ViewPageSlideAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, so the page count follows this list's size; titles needs at least as many
     * entries, or getPageTitle throws for the extra positions.
     */
    private final List<Fragment> fragments;
    private final List<String> titles;

    public ViewPageSlideAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
