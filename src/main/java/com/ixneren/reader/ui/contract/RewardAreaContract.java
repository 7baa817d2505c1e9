/*
 * Pairs a paged reward-area request by long book id with the view callback receiving
 * RewardAreaData.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.RewardAreaData;

public interface RewardAreaContract {
    interface View extends BaseContract.BaseView {
        void showRewardAreaData(RewardAreaData data);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getRewardAreaData(long bookId, long page);
    }
}
