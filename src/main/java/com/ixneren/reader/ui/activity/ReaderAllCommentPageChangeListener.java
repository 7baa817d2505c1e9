/*
 * Forwards every pager callback unchanged to ReaderAllCommentActivity's indicator, so the
 * indicator follows both dragging (position and offset) and settled page changes. The activity's
 * indicator field is read again on each call rather than kept here.
 */
package com.ixneren.reader.ui.activity;

import android.support.v4.view.ViewPager;

/**
 * 把书评/回复两页的翻页进度转给顶部标签条。
 */
class ReaderAllCommentPageChangeListener implements ViewPager.OnPageChangeListener {

    private final ReaderAllCommentActivity activity;

    ReaderAllCommentPageChangeListener(ReaderAllCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        activity.indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        activity.indicator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        activity.indicator.onPageScrollStateChanged(state);
    }
}
