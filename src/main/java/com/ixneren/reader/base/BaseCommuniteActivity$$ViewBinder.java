/*
 * ButterKnife binder for BaseCommuniteActivity: bind copies the toolbar and title views from the
 * source onto the target's fields, and unbind clears both fields.
 */
package com.ixneren.reader.base;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixneren.reader.R;

public class BaseCommuniteActivity$$ViewBinder<T extends com.ixneren.reader.base.BaseCommuniteActivity> implements ButterKnife.ViewBinder<T>
{
  /**
   * The title bar and its title are optional: a layout without them leaves the fields null.
   */
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    // castView checks the view's type and names the field in its error if the id belongs to a
    // different kind of view.
    target.mCommonToolbar = ((Toolbar)finder.castView((View)finder.findOptionalView(source, R.id.common_toolbar, null), R.id.common_toolbar, "field 'mCommonToolbar'"));
    target.tv_title = ((TextView)finder.castView((View)finder.findOptionalView(source, R.id.tv_title, null), R.id.tv_title, "field 'tv_title'"));
  }

  @Override
  public void unbind(T target)
  {
    target.mCommonToolbar = null;
    target.tv_title = null;
  }
}
