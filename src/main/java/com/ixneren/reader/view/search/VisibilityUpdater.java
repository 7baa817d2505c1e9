/*
 * Runnable posted by WeakDataSetObserver: it fetches the weakly held view and, if the view and its
 * adapter still exist, passes the adapter's current count to updateVisibility.
 */
package com.ixneren.reader.view.search;

import android.widget.BaseAdapter;

class VisibilityUpdater implements Runnable {
  final DropDownEditText.WeakDataSetObserver observer;

  VisibilityUpdater(DropDownEditText.WeakDataSetObserver observer) {
    this.observer = observer;
  }

  @Override
  public void run() {
    DropDownEditText text = (DropDownEditText) DropDownEditText.WeakDataSetObserver.getTextRef(observer).get();
    if (text != null) {
      BaseAdapter adapter = text.adapter;
      if (adapter != null) {
        text.updateVisibility(adapter.getCount());
      }
    }
  }
}
