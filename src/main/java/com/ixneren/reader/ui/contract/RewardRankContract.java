/*
 * Pairs a paged reward ranking request, given book id plus int type and time selectors, with the
 * view callback receiving RewardRankResult.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.RewardRankResult;

public interface RewardRankContract {
    interface View extends BaseContract.BaseView {
        void showRewardRank(RewardRankResult data);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getRewardRank(long bookId, int type, int time, int page);
    }
}
