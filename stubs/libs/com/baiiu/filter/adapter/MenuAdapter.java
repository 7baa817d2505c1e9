// Stand-in for the drop-down filter menu library com.baiiu.filter (not served by any registry): the
// menu adapter, giving DropDownMenu its tabs and panels.
package com.baiiu.filter.adapter;

import android.view.View;
import android.widget.FrameLayout;

public interface MenuAdapter {
    int getMenuCount();

    String getMenuTitle(int position);

    /** Space left below the panel of this tab, in px. */
    int getBottomMargin(int position);

    /** The panel shown under tab position; parentContainer is the panel's container. */
    View getView(int position, FrameLayout parentContainer);
}
