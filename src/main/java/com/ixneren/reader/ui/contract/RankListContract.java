/*
 * Each ranking request takes a rank type, site and page number, and each has its own result
 * callback. getRankList pairs with showRankingList and getRankList1 with showRankingList1, which
 * keeps the two lists' results apart.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.RankingList;

public interface RankListContract {
    interface View extends BaseContract.BaseView {
        void showRankingList(RankingList rankingList);         //刷新加載更多排行榜列表數據

        void showRankingList1(RankingList rankingList);         //刷新加載更多排行榜列表數據
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getRankList(int rankType, int site, int page);     //獲取排行榜列表數據

        void getRankList1(int rankType, int site, int page);     //獲取排行榜列表數據
    }
}
