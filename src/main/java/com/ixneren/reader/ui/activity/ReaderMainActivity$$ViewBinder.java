/*
 * Copies five views from the reader activity's layout into the activity's fields when binding, and
 * clears those fields when unbinding. Each view is found by its resource id and then cast to the
 * field's type. The quoted field name is carried along so that lookup messages can name the field.
 */
package com.ixneren.reader.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixneren.reader.R;

/**
 * The type bound keeps the binder usable for ReaderMainActivity and its subclasses, since they
 * inherit the same five fields.
 */
public class ReaderMainActivity$$ViewBinder<T extends ReaderMainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls finds one required view and casts it before the next pair reuses the local
   * view variable.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_reader_vertical, "field 'verticalReadView'");
    target.verticalReadView = finder.castView(view, R.id.view_reader_vertical, "field 'verticalReadView'");
    view = finder.findRequiredView(source, R.id.view_reader_horizontal, "field 'horizontalReadView'");
    target.horizontalReadView = finder.castView(view, R.id.view_reader_horizontal, "field 'horizontalReadView'");
    view = finder.findRequiredView(source, R.id.btn_reader_preview_close, "field 'btnPreviewClose'");
    target.btnPreviewClose = finder.castView(view, R.id.btn_reader_preview_close, "field 'btnPreviewClose'");
    view = finder.findRequiredView(source, R.id.layout_reader_bottom_menu_container, "field 'bottomMenuBarContainer'");
    target.bottomMenuBarContainer = finder.castView(view, R.id.layout_reader_bottom_menu_container, "field 'bottomMenuBarContainer'");
    view = finder.findRequiredView(source, R.id.layout_reader_top_menu_container, "field 'topMenuBarContainer'");
    target.topMenuBarContainer = finder.castView(view, R.id.layout_reader_top_menu_container, "field 'topMenuBarContainer'");
  }

  /**
   * Nulls exactly the five fields that bind filled, so the activity stops holding views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.verticalReadView = null;
    target.horizontalReadView = null;
    target.btnPreviewClose = null;
    target.bottomMenuBarContainer = null;
    target.topMenuBarContainer = null;
  }
}
