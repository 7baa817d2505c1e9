/*
 * Looks up each of MonthPaymentActivity's bound views by id in the given source and assigns it to
 * the matching field. unbind clears them all again. findRequiredView fails when an id is missing,
 * and the quoted field description is used in that error.
 */
package com.ixneren.reader.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixneren.reader.R;

public class MonthPaymentActivity$$ViewBinder<T extends MonthPaymentActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_view, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.vp_view, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tabs, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.tv_payment_status, "field 'tv_payment_status'");
    target.tv_payment_status = finder.castView(view, R.id.tv_payment_status, "field 'tv_payment_status'");
    view = finder.findRequiredView(source, R.id.tv_openVip, "field 'tv_openVip'");
    target.tv_openVip = finder.castView(view, R.id.tv_openVip, "field 'tv_openVip'");
    view = finder.findRequiredView(source, R.id.iv_close_notice, "field 'iv_close_notice'");
    // iv_close_notice and rl_notice are declared as plain View, so they are assigned without
    // castView.
    target.iv_close_notice = view;
    view = finder.findRequiredView(source, R.id.rl_notice, "field 'rl_notice'");
    target.rl_notice = view;
    view = finder.findRequiredView(source, R.id.tv_notice_content, "field 'tv_notice_content'");
    target.tv_notice_content = finder.castView(view, R.id.tv_notice_content, "field 'tv_notice_content'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields stops the activity from holding its views after unbinding.
    target.mViewPager = null;
    target.mTabLayout = null;
    target.tv_payment_status = null;
    target.tv_openVip = null;
    target.iv_close_notice = null;
    target.rl_notice = null;
    target.tv_notice_content = null;
  }
}
