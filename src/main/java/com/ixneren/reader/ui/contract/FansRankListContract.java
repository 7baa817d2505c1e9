/*
 * Pairs a paged fans ranking request, by book id and an int time selector, with the view callback
 * receiving FansRankListData.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.FansRankListData;

public interface FansRankListContract {
    interface View extends BaseContract.BaseView {
        void showFansRankingList(FansRankListData data);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getFansRankList(long bookId, int time, int page);
    }
}
