// Stand-in for the drop-down filter menu library com.baiiu.filter (not served by any registry; the
// obfuscated names are the ones the app calls): told which item of a filter list was clicked.
package com.baiiu.filter.b;

public interface b<T> {
    void onItemClick(T item);
}
