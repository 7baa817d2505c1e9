/*
 * Gives ReaderAllCommentActivity's pager its fragments and titles, read live from the activity's
 * mViewList and mTitleList. Position i uses entry i of both lists, so the page count follows
 * mViewList, and mTitleList needs an entry for every fragment.
 */
package com.ixneren.reader.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 书评/回复两页，页面与标题取自界面的 mViewList、mTitleList。
 */
class ReaderAllCommentPagerAdapter extends FragmentPagerAdapter {

    private final ReaderAllCommentActivity activity;

    ReaderAllCommentPagerAdapter(ReaderAllCommentActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return activity.mViewList.get(position);
    }

    @Override
    public int getCount() {
        return activity.mViewList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.mTitleList.get(position);
    }
}
