// Stand-in for the drop-down filter menu library com.baiiu.filter (not served by any registry): what
// SingleListView and SingleGridView share (adapter, item click listener, shown list).
package com.baiiu.filter.typeview;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.baiiu.filter.adapter.SimpleTextAdapter;
import com.baiiu.filter.interfaces.OnFilterItemClickListener;

import java.util.List;

final class SingleChoice<T> implements AdapterView.OnItemClickListener {
    SimpleTextAdapter<T> adapter;
    OnFilterItemClickListener<T> listener;

    void attach(AbsListView view) {
        view.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        view.setOnItemClickListener(this);
    }

    /** Shows list with item checkedPosition checked (-1: none). */
    void show(AbsListView view, List<T> list, int checkedPosition) {
        adapter.setList(list);
        view.clearChoices();
        if (checkedPosition >= 0) {
            view.setItemChecked(checkedPosition, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            listener.onItemClick(adapter.getItem(position));
        }
    }
}
