/*
 * Pairs a parameterless explore-history request with a view callback that receives a list of
 * OpenHistory greenDAO entities.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import test.greenDAO.bean.OpenHistory;

import java.util.List;

public interface ExploreHistoryContract {
    interface View extends BaseContract.BaseView {
        void showExploreHistory(List<OpenHistory> list);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getExploreHistory();
    }
}
