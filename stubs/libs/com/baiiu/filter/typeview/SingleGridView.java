// Stand-in for the drop-down filter menu library com.baiiu.filter (not served by any registry; the
// obfuscated setters are the ones the app calls): a four-column filter grid, reporting the clicked item.
package com.baiiu.filter.typeview;

import android.content.Context;
import android.widget.GridView;

import com.baiiu.filter.a.c;

import java.util.List;

public class SingleGridView<T> extends GridView {
    private final SingleChoice<T> choice = new SingleChoice<>();

    public SingleGridView(Context context) {
        super(context);
        setNumColumns(4);
        choice.attach(this);
    }

    /** Sets the adapter. */
    public SingleGridView<T> a(c<T> adapter) {
        choice.adapter = adapter;
        setAdapter(adapter);
        return this;
    }

    /** Sets the item click listener. */
    public SingleGridView<T> a(com.baiiu.filter.b.b<T> listener) {
        choice.listener = listener;
        return this;
    }

    /** Shows list with item checkedPosition checked (-1: none). */
    public void f(List<T> list, int checkedPosition) {
        choice.show(this, list, checkedPosition);
    }
}
