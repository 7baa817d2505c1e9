/*
 * Item-click listener installed on the drop-down list: it forwards each click to the listener held
 * by the owner's clickDispatcher, if one is set, and then dismisses the drop-down.
 */
package com.ixneren.reader.view.search;

import android.view.View;
import android.widget.AdapterView;

class ItemClickForwarder implements AdapterView.OnItemClickListener {
  final DropDownEditText owner;

  ItemClickForwarder(DropDownEditText text) {
    owner = text;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (owner.clickDispatcher.listener != null) {
      owner.clickDispatcher.listener.onItemClick(parent, view, position, id);
    }
    owner.dismissDropDown();
  }
}
