/*
 * Pairs fetching recharge config, shown through showRechargePresentCoupon, with placing an order
 * from pay type, recharge type, String amount, book id and count, whose OrderInfoResult goes to
 * showThirdPayView.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.CommonConfigData;
import com.ixneren.reader.model.OrderInfoResult;

public interface RechargeContract {
    interface View extends BaseContract.BaseView {
        void showRechargePresentCoupon(CommonConfigData data);

        void showThirdPayView(OrderInfoResult result);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getRechargePresentCoupon();

        void order(int payType, int rechargeType, String money, long bookId, int count);
    }
}
