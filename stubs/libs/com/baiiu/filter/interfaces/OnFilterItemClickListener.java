// Stand-in for the drop-down filter menu library com.baiiu.filter (not served by any registry): told
// which item of a filter list was clicked.
package com.baiiu.filter.interfaces;

public interface OnFilterItemClickListener<T> {
    void onItemClick(T item);
}
