/*
 * Copies views out of an inflated layout into the fields of a BookShelfFragment and hooks the sign
 * view's clicks to its Sign method. bind looks up each view by resource id, casts it to the
 * field's type and stores it; unbind clears the same ten fields so the fragment stops holding the
 * views. bind has to run after the layout exists and before the fragment touches any of these
 * fields.
 */
package com.ixneren.reader.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixneren.reader.R;

public class BookShelfFragment$$ViewBinder<T extends BookShelfFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup is required: a layout lacking one of these ids fails here, and the quoted text
     * names the field in the error.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.collapsing_toolbar_layout, "field 'mCollapsingToolbarLayout'");
        target.mCollapsingToolbarLayout = finder.castView(view, R.id.collapsing_toolbar_layout, "field 'mCollapsingToolbarLayout'");
        view = finder.findRequiredView(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = finder.castView(view, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.appBarLayout, "field 'appBarLayout'");
        target.appBarLayout = finder.castView(view, R.id.appBarLayout, "field 'appBarLayout'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
        target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
        view = finder.findRequiredView(source, R.id.iv_left, "field 'iv_left'");
        target.iv_left = finder.castView(view, R.id.iv_left, "field 'iv_left'");
        // mEmpty is declared as a plain View, so the found view is stored without a cast.
        view = finder.findRequiredView(source, R.id.ll_empty, "field 'mEmpty'");
        target.mEmpty = view;
        view = finder.findRequiredView(source, R.id.tv_goroom, "field 'tv_goroom'");
        target.tv_goroom = finder.castView(view, R.id.tv_goroom, "field 'tv_goroom'");
        view = finder.findRequiredView(source, R.id.tv_sign_info, "field 'tv_sign_info'");
        target.tv_sign_info = finder.castView(view, R.id.tv_sign_info, "field 'tv_sign_info'");
        // The description mentions both the field and the click method because the same view
        // serves both.
        view = finder.findRequiredView(source, R.id.tv_sign, "field 'tv_sign' and method 'Sign'");
        target.tv_sign = finder.castView(view, R.id.tv_sign, "field 'tv_sign'");
        // The debouncing listener drops repeat clicks fired in quick succession before they reach
        // Sign.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.Sign();
            }
        });
    }

    @Override public void unbind(T target) {
        target.mRecyclerView = null;
        target.mCollapsingToolbarLayout = null;
        target.swipeRefreshLayout = null;
        target.appBarLayout = null;
        target.tv_title = null;
        target.iv_left = null;
        target.mEmpty = null;
        target.tv_goroom = null;
        target.tv_sign_info = null;
        target.tv_sign = null;
    }
}
