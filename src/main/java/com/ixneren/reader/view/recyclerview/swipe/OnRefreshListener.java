/*
 * Declares one no-argument callback, onRefresh, for implementers to receive.
 */
package com.ixneren.reader.view.recyclerview.swipe;

public interface OnRefreshListener {
    void onRefresh();
}
