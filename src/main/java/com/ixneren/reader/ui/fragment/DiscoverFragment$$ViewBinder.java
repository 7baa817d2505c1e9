/*
 * Binds DiscoverFragment's six view fields to views found by id in the source and clears them
 * again on unbind. Each lookup goes through findRequiredView, so a layout missing any of these ids
 * fails at bind time with a message naming the field. scrollView, rl_ranking and banner are cast
 * to their declared types, while the three plain View fields are assigned as found.
 */
package com.ixneren.reader.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import com.ixneren.reader.R;
import com.ixneren.reader.view.CustomBanner;

public class DiscoverFragment$$ViewBinder<T extends DiscoverFragment> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = (ScrollView) finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.rl_ranking, "field 'rl_ranking'");
    target.rl_ranking = (RelativeLayout) finder.castView(view, R.id.rl_ranking, "field 'rl_ranking'");
    view = finder.findRequiredView(source, R.id.rl_topic, "field 'rl_topic'");
    target.rl_topic = view;
    view = finder.findRequiredView(source, R.id.rl_free, "field 'rl_free'");
    target.rl_free = view;
    view = finder.findRequiredView(source, R.id.rl_forum, "field 'rl_forum'");
    target.rl_forum = view;
    view = finder.findRequiredView(source, R.id.banner, "field 'banner'");
    target.banner = (CustomBanner) finder.castView(view, R.id.banner, "field 'banner'");
  }

  @Override 
  public void unbind(T target) {
    // Nulls all six fields so the fragment keeps no references to the released views.
    target.scrollView = null;
    target.rl_ranking = null;
    target.rl_topic = null;
    target.rl_free = null;
    target.rl_forum = null;
    target.banner = null;
  }
}
