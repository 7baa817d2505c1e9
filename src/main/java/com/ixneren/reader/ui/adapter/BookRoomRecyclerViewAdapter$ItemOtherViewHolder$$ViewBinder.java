/*
 * Bind looks up each required view of an other-category row by id in source, casts it and stores
 * it in the holder; unbind clears the same three fields, dropping the holder's references to those
 * views.
 */
package com.ixneren.reader.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ixneren.reader.R;

public class BookRoomRecyclerViewAdapter$ItemOtherViewHolder$$ViewBinder<T extends BookRoomRecyclerViewAdapter.ItemOtherViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the target field, iv_first, which receives the iv_cover view.
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'iv_first'");
    target.iv_first = finder.castView(view, R.id.iv_cover, "field 'iv_first'");
    view = finder.findRequiredView(source, R.id.tv_type, "field 'tv_type'");
    target.tv_type = finder.castView(view, R.id.tv_type, "field 'tv_type'");
    view = finder.findRequiredView(source, R.id.tv_total, "field 'tv_total'");
    target.tv_total = finder.castView(view, R.id.tv_total, "field 'tv_total'");
  }

  @Override public void unbind(T target) {
    target.iv_first = null;
    target.tv_type = null;
    target.tv_total = null;
  }
}
