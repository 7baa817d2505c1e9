/*
 * Fills the view fields of UserCenterFragment and clears them again. bind looks up each view by
 * its resource ID in the given source and stores it on the target, casting it to ImageView or
 * TextView where the field has that type. unbind sets the same ten fields back to null.
 */
package com.ixneren.reader.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixneren.reader.R;

public class UserCenterFragment$$ViewBinder<T extends com.ixneren.reader.ui.fragment.UserCenterFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the ID is not in the layout, and the quoted field name is used in
    // that failure message.
    view = finder.findRequiredView(source, R.id.profile_account_login_btn, "field 'tv_login_btn'");
    target.tv_login_btn = finder.castView(view, R.id.profile_account_login_btn, "field 'tv_login_btn'");
    // The iv_vip view is stored in the field iv_user_status.
    view = finder.findRequiredView(source, R.id.iv_vip, "field 'iv_user_status'");
    target.iv_user_status = finder.castView(view, R.id.iv_vip, "field 'iv_user_status'");
    view = finder.findRequiredView(source, R.id.iv_user_avatar, "field 'iv_user_avatar'");
    target.iv_user_avatar = finder.castView(view, R.id.iv_user_avatar, "field 'iv_user_avatar'");
    view = finder.findRequiredView(source, R.id.profile_account_avatar_layout, "field 'profile_account_avatar_layout'");
    // Fields declared as plain View take the found view without a cast.
    target.profile_account_avatar_layout = view;
    view = finder.findRequiredView(source, R.id.profile_charge, "field 'mCharge'");
    target.mCharge = view;
    view = finder.findRequiredView(source, R.id.profile_account, "field 'mAccount'");
    target.mAccount = view;
    view = finder.findRequiredView(source, R.id.profile_book_la_carte_layout, "field 'mMonthVipRights'");
    // The profile_book_la_carte_layout view goes into mMonthVipRights.
    target.mMonthVipRights = view;
    view = finder.findRequiredView(source, R.id.profile_openvip, "field 'mRechargeVip'");
    target.mRechargeVip = finder.castView(view, R.id.profile_openvip, "field 'mRechargeVip'");
    view = finder.findRequiredView(source, R.id.profile_history, "field 'profile_history'");
    target.profile_history = view;
    view = finder.findRequiredView(source, R.id.profile_setting, "field 'profile_setting'");
    target.profile_setting = view;
  }

  @Override
  public void unbind(T target) {
    // Clearing every bound field drops the fragment's references to the views once they are
    // unbound.
    target.tv_login_btn = null;
    target.iv_user_status = null;
    target.iv_user_avatar = null;
    target.profile_account_avatar_layout = null;
    target.mCharge = null;
    target.mAccount = null;
    target.mMonthVipRights = null;
    target.mRechargeVip = null;
    target.profile_history = null;
    target.profile_setting = null;
  }
}
