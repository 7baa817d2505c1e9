// Stand-in for the drop-down filter menu library com.baiiu.filter (not served by any registry): told
// when a filter has been picked.
package com.baiiu.filter.interfaces;

public interface OnFilterDoneListener {
    void onFilterDone(int position, String positionTitle, String urlValue);
}
