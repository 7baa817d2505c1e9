// Stand-in for the drop-down filter menu library com.baiiu.filter (not served by any registry): the
// filter-done listener under its plain name, the same as b.a_2.
package com.baiiu.filter.interfaces;

import com.baiiu.filter.b.a_2;

public interface OnFilterDoneListener extends a_2 {
}
