/*
 * Pairs a paged coupon-list request with the view callback that receives the resulting
 * MyCouponListData for that page.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.MyCouponListData;

public interface MyCouponListContract {
    interface View extends BaseContract.BaseView {
        void showMyCouponList(MyCouponListData data);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getMyCouponList(int page);
    }
}
