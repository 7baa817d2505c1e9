/*
 * Builds a vertical panel whose confirm button is created first and always stays the last child.
 * addGrid inserts each new title and grid just above the button, so the children run title, grid,
 * title, grid, and then the button. setGrid fills a group, creating any missing groups first.
 * Pressing the button makes getSelection read each grid's checked cell and passes the joined
 * string to the listener.
 */
package com.ixneren.reader.view.search.doubleGrid;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baiiu.filter.interfaces.OnFilterDoneListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选面板：若干组单选格子（可不选，再点一次取消），点“确定”后以菜单第 2 列回报
 * "组1选项,组2选项,…"，未选的组写 "-1"。
 */
public class DoubleGridView extends LinearLayout {

    /**
     * Passed to onFilterDone as the menu position; the joined selection fills both text arguments.
     */
    private static final int FILTER_POSITION = 2;

    private final List<GridView> grids = new ArrayList<>();
    private OnFilterDoneListener onFilterDoneListener;

    public DoubleGridView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFilterDoneListener != null) {
                    String selection = getSelection();
                    onFilterDoneListener.onFilterDone(FILTER_POSITION, selection, selection);
                }
            }
        });
        addView(confirm, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnFilterDoneListener(OnFilterDoneListener listener) {
        this.onFilterDoneListener = listener;
    }

    public void setTopGridData(List<String> data) {
        setGrid(0, null, data);
    }

    public void setBottomGridList(List<String> data) {
        setGrid(1, null, data);
    }

    /** 第 index 组（不够时依次补上），title 为组名，可为空 */
    public void setGrid(int index, String title, List<String> data) {
        // Missing groups are created in order. For example, setGrid(2, …) on a new panel adds
        // groups 0, 1 and 2, and the first two keep empty grids and blank titles.
        while (grids.size() <= index) {
            addGrid();
        }
        GridView grid = grids.get(index);
        // Drops the checked position left over from the previous data before the new adapter
        // replaces it.
        grid.clearChoices();
        grid.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_activated_1, data));
        // The title is the child just before the grid. This holds because addGrid always inserts
        // the two together.
        TextView titleView = (TextView) getChildAt(indexOfChild(grid) - 1);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    private void addGrid() {
        TextView title = new TextView(getContext());
        // 8dp in pixels, rounded: at density 2.75 that is 22px.
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, 0);
        GridView grid = new GridView(getContext());
        grid.setNumColumns(4);
        grid.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Per-grid memory of the last checked cell. The grid has already checked the tapped
            // cell by the time this listener runs, so only this field can tell a second tap on the
            // same cell.
            private int lastChecked = AdapterView.INVALID_POSITION;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 再点已选的格子即取消
                if (position == lastChecked) {
                    ((GridView) parent).setItemChecked(position, false);
                    lastChecked = AdapterView.INVALID_POSITION;
                } else {
                    lastChecked = position;
                }
            }
        });
        // The button is the last child, so inserting at its index keeps it at the bottom.
        int buttonIndex = getChildCount() - 1;
        addView(title, buttonIndex);
        addView(grid, buttonIndex + 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        grids.add(grid);
    }

    private String getSelection() {
        StringBuilder builder = new StringBuilder();
        for (GridView grid : grids) {
            int checked = grid.getCheckedItemPosition();
            if (builder.length() > 0) builder.append(',');
            // An unchecked group writes -1; for example, picks A, none and C give "A,-1,C".
            builder.append(checked == AdapterView.INVALID_POSITION ? "-1" : grid.getItemAtPosition(checked));
        }
        return builder.toString();
    }
}
