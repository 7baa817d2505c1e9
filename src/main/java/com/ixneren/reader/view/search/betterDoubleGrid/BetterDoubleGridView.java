/*
 * Collects the three option lists and the listener through chainable setters, then build creates a
 * DoubleGridView with groups 0 to 2 titled for category, status and word count. Each pair of
 * setters writes the same field. The lists are stored by reference, not copied.
 */
package com.ixneren.reader.view.search.betterDoubleGrid;

import android.content.Context;
import android.view.View;

import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.ixneren.reader.view.search.doubleGrid.DoubleGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 建“分类 / 状态 / 字数”三组格子的筛选面板（DoubleGridView），回报 "分类,状态,字数"。
 */
public class BetterDoubleGridView {

    private final Context context;
    /**
     * Empty by default, so a group that was never set still gets a grid, just with no cells.
     */
    private List<String> categories = new ArrayList<>();
    private List<String> statuses = new ArrayList<>();
    private List<String> wordCounts = new ArrayList<>();
    private OnFilterDoneListener onFilterDoneListener;

    public BetterDoubleGridView(Context context) {
        this.context = context;
    }

    public BetterDoubleGridView setTopGridData(List<String> data) {
        categories = data;
        return this;
    }

    public BetterDoubleGridView setCategoryList(List<String> data) {
        return setTopGridData(data);
    }

    public BetterDoubleGridView setMiddleGridData(List<String> data) {
        statuses = data;
        return this;
    }

    public BetterDoubleGridView setStatusList(List<String> data) {
        return setMiddleGridData(data);
    }

    public BetterDoubleGridView setBottomGridData(List<String> data) {
        wordCounts = data;
        return this;
    }

    public BetterDoubleGridView setWordCountList(List<String> data) {
        return setBottomGridData(data);
    }

    public BetterDoubleGridView setOnFilterDoneListener(OnFilterDoneListener listener) {
        onFilterDoneListener = listener;
        return this;
    }

    public View build() {
        // Every call builds a fresh view, so selections made in one built panel do not carry into
        // the next.
        DoubleGridView view = new DoubleGridView(context);
        view.setGrid(0, "分类", categories);
        view.setGrid(1, "状态", statuses);
        view.setGrid(2, "字数", wordCounts);
        view.setOnFilterDoneListener(onFilterDoneListener);
        return view;
    }
}
