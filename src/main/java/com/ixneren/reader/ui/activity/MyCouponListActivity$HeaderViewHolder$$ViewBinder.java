/*
 * Stores the coupon header's balance text view, found by id in the source, in
 * HeaderViewHolder.tv_coupon_balance. unbind clears that one field.
 */
package com.ixneren.reader.ui.activity;

import butterknife.ButterKnife;

import com.ixneren.reader.R;

public class MyCouponListActivity$HeaderViewHolder$$ViewBinder<T extends MyCouponListActivity.HeaderViewHolder>
    implements ButterKnife.ViewBinder<T>
{

  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source)
  {
    target.tv_coupon_balance = finder.castView(finder.findRequiredView(source, R.id.tv_coupon_balance, "field 'tv_coupon_balance'"), R.id.tv_coupon_balance, "field 'tv_coupon_balance'");
  }

  @Override
  public void unbind(T target)
  {
    target.tv_coupon_balance = null;
  }
}
