/*
 * Binds the recharge screen's views into a RechargeActivity's fields and clears them again. bind
 * looks up each of the twelve widgets (pay-type group, its two buttons, amount group, six amount
 * buttons, custom amount field and pay button), casts each one to its field's type and stores it
 * on the target. unbind sets the same twelve fields back to null. The rb_recharge1 to rb_recharge6
 * fields take their views from the rb_charge1 to rb_charge6 ids, while each description string
 * names the field.
 */
package com.ixneren.reader.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixneren.reader.R;

public class RechargeActivity$$ViewBinder<T extends com.ixneren.reader.ui.activity.RechargeActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Each findRequiredView throws if the layout lacks the id, and the string passed with it goes
   * into that error message, so the screen fails at bind time and not on first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rg_pay_type, "field 'rg_pay_type'");
    target.rg_pay_type = finder.castView(view, R.id.rg_pay_type, "field 'rg_pay_type'");
    view = finder.findRequiredView(source, R.id.rb_weixin, "field 'rb_weixin'");
    target.rb_weixin = finder.castView(view, R.id.rb_weixin, "field 'rb_weixin'");
    view = finder.findRequiredView(source, R.id.rb_alipay, "field 'rb_alipay'");
    target.rb_alipay = finder.castView(view, R.id.rb_alipay, "field 'rb_alipay'");
    view = finder.findRequiredView(source, R.id.rg_recharge, "field 'rg_recharge'");
    target.rg_recharge = finder.castView(view, R.id.rg_recharge, "field 'rg_recharge'");
    view = finder.findRequiredView(source, R.id.rb_charge1, "field 'rb_recharge1'");
    target.rb_recharge1 = finder.castView(view, R.id.rb_charge1, "field 'rb_recharge1'");
    view = finder.findRequiredView(source, R.id.rb_charge2, "field 'rb_recharge2'");
    target.rb_recharge2 = finder.castView(view, R.id.rb_charge2, "field 'rb_recharge2'");
    view = finder.findRequiredView(source, R.id.rb_charge3, "field 'rb_recharge3'");
    target.rb_recharge3 = finder.castView(view, R.id.rb_charge3, "field 'rb_recharge3'");
    view = finder.findRequiredView(source, R.id.rb_charge4, "field 'rb_recharge4'");
    target.rb_recharge4 = finder.castView(view, R.id.rb_charge4, "field 'rb_recharge4'");
    view = finder.findRequiredView(source, R.id.rb_charge5, "field 'rb_recharge5'");
    target.rb_recharge5 = finder.castView(view, R.id.rb_charge5, "field 'rb_recharge5'");
    view = finder.findRequiredView(source, R.id.rb_charge6, "field 'rb_recharge6'");
    target.rb_recharge6 = finder.castView(view, R.id.rb_charge6, "field 'rb_recharge6'");
    view = finder.findRequiredView(source, R.id.et_custom_recharge, "field 'et_custom_recharge'");
    target.et_custom_recharge = finder.castView(view, R.id.et_custom_recharge, "field 'et_custom_recharge'");
    view = finder.findRequiredView(source, R.id.tv_recharge, "field 'tv_recharge'");
    target.tv_recharge = finder.castView(view, R.id.tv_recharge, "field 'tv_recharge'");
  }

  /**
   * Nulls exactly the fields that bind set, so the activity holds no views after unbind; a field
   * added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.rg_pay_type = null;
    target.rb_weixin = null;
    target.rb_alipay = null;
    target.rg_recharge = null;
    target.rb_recharge1 = null;
    target.rb_recharge2 = null;
    target.rb_recharge3 = null;
    target.rb_recharge4 = null;
    target.rb_recharge5 = null;
    target.rb_recharge6 = null;
    target.et_custom_recharge = null;
    target.tv_recharge = null;
  }
}
