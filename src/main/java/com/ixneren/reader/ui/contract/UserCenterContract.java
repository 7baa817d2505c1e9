/*
 * Pairs a user-info request by int user id with the view callback that receives the resulting
 * AcountInfoResult.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.AcountInfoResult;

public interface UserCenterContract {
    interface View extends BaseContract.BaseView {
        void showUserInfo(AcountInfoResult result);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getUserInfo(int userId);
    }
}
