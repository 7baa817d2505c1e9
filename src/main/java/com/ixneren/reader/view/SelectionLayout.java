/*
 * Builds one equal-width column per option list, each made of a label and an arrow. Tapping a
 * closed column rotates its arrow and opens a focusable popup list below the whole layout.
 * Choosing an option sets the label, dismisses the popup and then calls the listener with the
 * column index and the option position. Each column has its own DismissState, which ties its
 * arrow, closing animation and open flag to that popup's dismiss listener.
 */
package com.ixneren.reader.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * 横排的若干筛选列：列头显示该列当前选项，点开在下方弹出选项表，选中后回调 OnSelectListener。
 */
public class SelectionLayout extends LinearLayout {

    /**
     * One listener serves all columns; typeId tells them apart.
     */
    public interface OnSelectListener {
        /** typeId 为列序号，position 为该列选项的下标 */
        void onSelect(int typeId, int position, String name);
    }

    /** 一列弹出框的开合：收起时在列头箭头 targetView 上播放 hideAnimation */
    static class DismissState {
        /**
         * The arrow whose rotation shows whether the popup is open.
         */
        View targetView;
        Animation hideAnimation;
        /**
         * Set when the popup opens; while true, taps on the column do nothing.
         */
        boolean isOpen;
    }

    private OnSelectListener listener;

    public SelectionLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SelectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /** 每组选项一列，列头先显示第一项 */
    protected void setColumns(List<List<String>> columns) {
        // Clears old columns, so each call replaces the whole bar.
        removeAllViews();
        for (int i = 0; i < columns.size(); i++) {
            addColumn(i, columns.get(i));
        }
    }

    private void addColumn(final int typeId, final List<String> options) {
        // 12dp in pixels, e.g. 36px at density 3.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        LinearLayout column = new LinearLayout(getContext());
        column.setGravity(Gravity.CENTER);
        column.setPadding(padding, padding, padding, padding);
        final TextView label = new TextView(getContext());
        // An empty list shows a blank label.
        label.setText(options.isEmpty() ? "" : options.get(0));
        TextView arrow = new TextView(getContext());
        arrow.setText("▾");
        column.addView(label);
        column.addView(arrow);
        // Zero width with weight 1 gives every column an equal share.
        addView(column, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        final DismissState state = new DismissState();
        state.targetView = arrow;
        // The closing rotation runs from 180 back to 0, undoing the opening one.
        state.hideAnimation = rotation(180, 0);
        column.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against opening a second popup for the same column.
                if (!state.isOpen) showOptions(typeId, options, label, state);
            }
        });
    }

    private void showOptions(final int typeId, final List<String> options, final TextView label, DismissState state) {
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, options));
        // Focusable, so the popup takes touches and the back key until it is dismissed.
        final PopupWindow window = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOutsideTouchable(true);
        // The dismiss listener receives this column's state.
        window.setOnDismissListener(new PopupDismissListener(state));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label is set before dismissal, and the listener runs last, after the popup
                // is gone.
                label.setText(options.get(position));
                window.dismiss();
                if (listener != null) listener.onSelect(typeId, position, options.get(position));
            }
        });
        // The arrow turns from 0 to 180 and stays there because fillAfter is set.
        state.targetView.startAnimation(rotation(0, 180));
        state.isOpen = true;
        // Anchored to the whole layout rather than the column, so the list appears below the full
        // bar.
        window.showAsDropDown(this);
    }

    private static Animation rotation(float from, float to) {
        // Pivots on the view's center and runs for 200ms.
        RotateAnimation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setFillAfter(true);
        return animation;
    }
}
