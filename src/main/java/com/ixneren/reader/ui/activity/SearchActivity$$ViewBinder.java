/*
 * Binds the search screen's views to the matching fields of a SearchActivity and clears them
 * again. bind runs after the base binder has filled in the shared fields, and unbind nulls the
 * fields after the base unbind.
 */
package com.ixneren.reader.ui.activity;

import butterknife.ButterKnife;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseCommuniteActivity$$ViewBinder;

public class SearchActivity$$ViewBinder<T extends com.ixneren.reader.ui.activity.SearchActivity>
  extends BaseCommuniteActivity$$ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    // The base binder must run first so the inherited fields are bound before this screen's own
    // fields.
    super.bind(finder, target, source);
    // findRequiredView throws if the layout has no view with this id. castView then casts the view
    // to the field's declared type, here a RecyclerView.
    target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.list_hot_word, "field 'recyclerView'"), R.id.list_hot_word, "field 'recyclerView'");
    // search_default_page and search_result_content are kept as plain Views, so they need no cast.
    target.search_default_page = finder.findRequiredView(source, R.id.search_default_page, "field 'search_default_page'");
    target.dropDownEditText = finder.castView(finder.findRequiredView(source, R.id.searchBar, "field 'dropDownEditText'"), R.id.searchBar, "field 'dropDownEditText'");
    target.clearTextBtn = finder.castView(finder.findRequiredView(source, R.id.clearTextBtn, "field 'clearTextBtn'"), R.id.clearTextBtn, "field 'clearTextBtn'");
    target.websearch_header_back = finder.castView(finder.findRequiredView(source, R.id.websearch_header_back, "field 'websearch_header_back'"), R.id.websearch_header_back, "field 'websearch_header_back'");
    target.search_result_content = finder.findRequiredView(source, R.id.search_result_content, "field 'search_result_content'");
    target.searchBtn = finder.castView(finder.findRequiredView(source, R.id.searchBtn, "field 'searchBtn'"), R.id.searchBtn, "field 'searchBtn'");
  }
  
  @Override
  public void unbind(T target)
  {
    // Nulling each field drops the activity's references to its views, so they are not held after
    // unbinding.
    super.unbind(target);
    target.recyclerView = null;
    target.search_default_page = null;
    target.dropDownEditText = null;
    target.clearTextBtn = null;
    target.websearch_header_back = null;
    target.search_result_content = null;
    target.searchBtn = null;
  }
}
