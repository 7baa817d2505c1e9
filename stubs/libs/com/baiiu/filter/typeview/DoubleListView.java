// Stand-in for the drop-down filter menu library com.baiiu.filter (not served by any registry): a
// two-level filter list. A click on the left list shows that item's right list (from
// OnLeftItemClickListener); a click on the right list reports both items (to OnRightItemClickListener).
package com.baiiu.filter.typeview;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baiiu.filter.adapter.SimpleTextAdapter;
import com.baiiu.filter.util.CommonUtil;

import java.util.List;

public class DoubleListView<L, R> extends LinearLayout implements AdapterView.OnItemClickListener {

    /** On a left item click, gives that item's right list; null or empty when it has none. */
    public interface OnLeftItemClickListener<L, R> {
        List<R> provideRightList(L leftItem, int position);
    }

    public interface OnRightItemClickListener<L, R> {
        void onRightItemClick(L leftItem, R rightItem);
    }

    private final ListView leftList;
    private final ListView rightList;
    private SimpleTextAdapter<L> leftAdapter;
    private SimpleTextAdapter<R> rightAdapter;
    private OnLeftItemClickListener<L, R> onLeftItemClickListener;
    private OnRightItemClickListener<L, R> onRightItemClickListener;
    private L leftSelected;

    public DoubleListView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        leftList = new ListView(context);
        rightList = new ListView(context);
        for (ListView list : new ListView[]{leftList, rightList}) {
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list.setOnItemClickListener(this);
            addView(list, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** Sets the left adapter. */
    public DoubleListView<L, R> leftAdapter(SimpleTextAdapter<L> adapter) {
        leftAdapter = adapter;
        leftList.setAdapter(adapter);
        return this;
    }

    /** Sets the right adapter. */
    public DoubleListView<L, R> rightAdapter(SimpleTextAdapter<R> adapter) {
        rightAdapter = adapter;
        rightList.setAdapter(adapter);
        return this;
    }

    public DoubleListView<L, R> onLeftItemClickListener(OnLeftItemClickListener<L, R> listener) {
        onLeftItemClickListener = listener;
        return this;
    }

    public DoubleListView<L, R> onRightItemClickListener(OnRightItemClickListener<L, R> listener) {
        onRightItemClickListener = listener;
        return this;
    }

    /** Shows the left list with item checkedPosition checked (-1: none). */
    public void setLeftList(List<L> list, int checkedPosition) {
        leftAdapter.setList(list);
        if (checkedPosition >= 0) {
            leftSelected = list.get(checkedPosition);
            leftList.setItemChecked(checkedPosition, true);
        }
    }

    /** Shows the right list (hidden when empty) with item checkedPosition checked (-1: none). */
    public void setRightList(List<R> list, int checkedPosition) {
        rightAdapter.setList(list);
        rightList.clearChoices();
        if (checkedPosition >= 0) {
            rightList.setItemChecked(checkedPosition, true);
        }
        rightList.setVisibility(CommonUtil.isEmpty(list) ? GONE : VISIBLE);
    }

    public ListView getLeftListView() {
        return leftList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == leftList) {
            leftSelected = leftAdapter.getItem(position);
            setRightList(onLeftItemClickListener == null ? null : onLeftItemClickListener.provideRightList(leftSelected, position), -1);
        } else if (onRightItemClickListener != null) {
            onRightItemClickListener.onRightItemClick(leftSelected, rightAdapter.getItem(position));
        }
    }
}
