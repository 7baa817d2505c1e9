/*
 * Pairs a parameterless top-three ranking request with the view callback that receives the
 * resulting RankingListTop3.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.RankingListTop3;

public interface RankListTop3Contract {
    interface View extends BaseContract.BaseView {
        void showRankingListTop3(RankingListTop3 data);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getRankListTop3();
    }
}
