/*
 * Connects the account screen's views to the matching MyAccountActivity fields. bind looks up nine
 * views by resource id in the given source and stores them in the target. unbind sets the same
 * nine fields back to null, so the activity stops holding the views once it is unbound.
 */
package com.ixneren.reader.ui.activity;

import butterknife.ButterKnife;

import com.ixneren.reader.R;

public class MyAccountActivity$$ViewBinder<T extends MyAccountActivity>
    implements ButterKnife.ViewBinder<T>
{

  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source)
  {
    // findRequiredView fails with the given field description when the id is absent from the
    // source, so a layout that drops one of these ids is caught at bind time. castView converts
    // the view to the field's declared type.
    target.mBalanceNum = finder.castView(finder.findRequiredView(source, R.id.tv_balanceNum, "field 'mBalanceNum'"), R.id.tv_balanceNum, "field 'mBalanceNum'");
    target.mRechargeBookMonery = finder.castView(finder.findRequiredView(source, R.id.tv_recharge, "field 'mRechargeBookMonery'"), R.id.tv_recharge, "field 'mRechargeBookMonery'");
    target.mShowVipStauts = finder.castView(finder.findRequiredView(source, R.id.tv_monthVip_content, "field 'mShowVipStauts'"), R.id.tv_monthVip_content, "field 'mShowVipStauts'");
    target.mDredgeMonth = finder.castView(finder.findRequiredView(source, R.id.tv_dredgeMonth, "field 'mDredgeMonth'"), R.id.tv_dredgeMonth, "field 'mDredgeMonth'");
    target.mCouponBalance = finder.castView(finder.findRequiredView(source, R.id.tv_couponbalance, "field 'mCouponBalance'"), R.id.tv_couponbalance, "field 'mCouponBalance'");
    // The four row containers are typed as plain View, so these lines store the found view without
    // castView.
    target.mMycoupon = finder.findRequiredView(source, R.id.rl_mycoupon, "field 'mMycoupon'");
    target.mRechargeHistory = finder.findRequiredView(source, R.id.rl_rechargeHistory, "field 'mRechargeHistory'");
    target.mPayHistory = finder.findRequiredView(source, R.id.rl_payHistory, "field 'mPayHistory'");
    target.mIncomeHistory = finder.findRequiredView(source, R.id.rl_incomeHistory, "field 'mIncomeHistory'");
  }

  @Override
  public void unbind(T target)
  {
    // Each field set in bind is cleared here. A field added to bind needs a matching null
    // assignment.
    target.mBalanceNum = null;
    target.mRechargeBookMonery = null;
    target.mShowVipStauts = null;
    target.mDredgeMonth = null;
    target.mCouponBalance = null;
    target.mMycoupon = null;
    target.mRechargeHistory = null;
    target.mPayHistory = null;
    target.mIncomeHistory = null;
  }
}
