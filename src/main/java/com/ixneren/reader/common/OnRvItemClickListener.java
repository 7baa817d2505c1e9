/*
 * Item click callback that also passes the item's data, typed as T.
 */
package com.ixneren.reader.common;

import android.view.View;

public interface OnRvItemClickListener<T> {

    void onItemClick(View view, int position, T data);
}
