/*
 * Connects a search screen with its presenter for three requests: hot words, keyword results and
 * keyword autocomplete. Each request has its own show callback.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.SearchAutoCmpData;
import com.ixneren.reader.model.SearchHotWordsData;

public interface SearchContract {
    interface View extends BaseContract.BaseView {

        void showHotWordList(SearchHotWordsData searchHotWordsData); //显示热门搜索

        /**
         * Keyword results arrive as SearchHotWordsData, the same type as the hot word list, while
         * autocomplete uses SearchAutoCmpData.
         */
        void showSearchResultList(SearchHotWordsData searchHotWordsData);  //搜索关键字

        void showAutoCompleteList(SearchAutoCmpData searchAutoCmpData);  //搜索关键字自动联想
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getHotWordList();              //热门搜索

        void getSearchResultList(String keyword);  //搜索关键字

        void getAutoCompleteList(String keyword);   //搜索关键字自动联想
    }
}
