/*
 * Pairs a today-free request taking an int site with the view callback that receives the resulting
 * TodayFreeResult.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.TodayFreeResult;

public interface TodayFreeContract {
    interface View extends BaseContract.BaseView {
        void showTodayFree(TodayFreeResult data);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getTodayFree(int site);
    }
}
