// Stand-in for the drop-down filter menu library com.baiiu.filter (not served by any registry; the
// obfuscated setters are the ones the app calls): a one-column filter list, reporting the clicked item.
package com.baiiu.filter.typeview;

import android.content.Context;
import android.widget.ListView;

import com.baiiu.filter.a.c;

import java.util.List;

public class SingleListView<T> extends ListView {
    private final SingleChoice<T> choice = new SingleChoice<>();

    public SingleListView(Context context) {
        super(context);
        choice.attach(this);
    }

    /** Sets the adapter. */
    public SingleListView<T> b(c<T> adapter) {
        choice.adapter = adapter;
        setAdapter(adapter);
        return this;
    }

    /** Sets the item click listener. */
    public SingleListView<T> b(com.baiiu.filter.b.b<T> listener) {
        choice.listener = listener;
        return this;
    }

    /** Shows list with item checkedPosition checked (-1: none). */
    public void f(List<T> list, int checkedPosition) {
        choice.show(this, list, checkedPosition);
    }
}
