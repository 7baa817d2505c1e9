// Stand-in for the drop-down filter menu library com.baiiu.filter (not served by any registry; the
// obfuscated names are the ones the app calls): told when a filter has been picked.
package com.baiiu.filter.b;

public interface a_2 {
    void onFilterDone(int position, String positionTitle, String urlValue);
}
