/*
 * Keeps RanklistActivity's tab strip in step with its pager: when a page becomes selected, the tab
 * at the same index is selected too.
 */
package com.ixneren.reader.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

/**
 * 排行榜翻页后选中对应的标签。
 */
class RanklistPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final RanklistActivity activity;

    RanklistPageChangeListener(RanklistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        TabLayout.Tab tab = activity.mTabLayout.getTabAt(position);
        // getTabAt returns null for an index with no tab, and the isSelected check skips a tab
        // that is already current.
        if (tab != null && !tab.isSelected()) tab.select();
    }
}
