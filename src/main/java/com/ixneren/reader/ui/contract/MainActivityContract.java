package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.AcountInfoResult;
import com.ixneren.reader.model.BaseBean;
import com.ixneren.reader.model.CommonConfigData;
import com.ixneren.reader.model.UpdateInfoResult;

public interface MainActivityContract {
    interface View extends BaseContract.BaseView{
        void showUserInfo(AcountInfoResult result);

        void doCommonConfig(CommonConfigData result);

        /**
         * The delete outcome carries the bookId, so the view can match it to its request; the
         * deleteCache flag travels beside the raw response.
         */
        void onFinishdeleteBookshelf(BaseBean baseBean, boolean deleteCache, String bookId);

        void showUpdateInfo(UpdateInfoResult updateInfoResult);
    }
    interface Presenter<T> extends BaseContract.BasePresenter<T>{

        void getUserInfo(int userId);

        void getCommonConfig();

        void getUpdateInfo();

        void deleteBookshelf(String bookId, boolean deleteCache);
    }
}
