/*
 * Splits a recommendation page into a horizontal list fetched whole and a vertical list fetched by
 * page index.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.WellChosenData;

public interface WellChosenContract {
    interface View extends BaseContract.BaseView {

        /**
         * The horizontal callback gets a single WellChosenItem, while the vertical one gets the
         * whole WellChosenData.
         */
        void showHorizontalRecommendList(WellChosenData.WellChosenItem itemData);         //展示横向的推荐列表

        void showVerticalRecommendList(WellChosenData wellChosenData);         //展示纵向的推荐列表
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getHorizontalRecommendList();              //获取横向的推荐列表

        void getVerticalRecommendList(int pageIndex);    //獲取縱向的推薦的列表
    }
}
