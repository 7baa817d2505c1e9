/*
 * Pairs a search request whose parameters travel as a string-to-string map with the view callback
 * receiving SearchResult.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.SearchResult;

import java.util.Map;

public interface SearchResultContract {
    interface View extends BaseContract.BaseView {
        void showSearchResultList(SearchResult data);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getSearchResultList(Map<String, String> params);
    }
}
