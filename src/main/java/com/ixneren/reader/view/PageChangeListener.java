/*
 * Interface with no members of its own; implementers provide the three ViewPager page-change
 * callbacks.
 */
package com.ixneren.reader.view;

import android.support.v4.view.ViewPager;

public interface PageChangeListener extends ViewPager.OnPageChangeListener{
}
