// Stand-in for the drop-down filter menu library com.baiiu.filter (not served by any registry): a
// four-column filter grid, reporting the clicked item.
package com.baiiu.filter.typeview;

import android.content.Context;
import android.widget.GridView;

import com.baiiu.filter.adapter.SimpleTextAdapter;
import com.baiiu.filter.interfaces.OnFilterItemClickListener;

import java.util.List;

public class SingleGridView<T> extends GridView {
    private final SingleChoice<T> choice = new SingleChoice<>();

    public SingleGridView(Context context) {
        super(context);
        setNumColumns(4);
        choice.attach(this);
    }

    /** Sets the adapter. */
    public SingleGridView<T> adapter(SimpleTextAdapter<T> adapter) {
        choice.adapter = adapter;
        setAdapter(adapter);
        return this;
    }

    /** Sets the item click listener. */
    public SingleGridView<T> onItemClick(OnFilterItemClickListener<T> listener) {
        choice.listener = listener;
        return this;
    }

    /** Shows list with item checkedPosition checked (-1: none). */
    public void setList(List<T> list, int checkedPosition) {
        choice.show(this, list, checkedPosition);
    }
}
