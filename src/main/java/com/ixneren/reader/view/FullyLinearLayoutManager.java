/*
 * Linear layout manager that measures to fit all its content and never scrolls vertically, leaving
 * scrolling to an outer container.
 */
package com.ixneren.reader.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 放在可滚动页面里的竖向列表：按全部条目定高、自己不滚动，由外层页面滚动。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        // With this false, vertical drags are left to the outer scroller.
        return false;
    }
}
