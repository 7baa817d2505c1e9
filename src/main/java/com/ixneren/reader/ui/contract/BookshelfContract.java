/*
 * Links a bookshelf screen to its presenter. The presenter loads a user's bookshelf and sign
 * status and performs sign. The view receives the bookshelf result and SignStatusResult data,
 * either as info or as a sign result.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.SignStatusResult;
import com.ixneren.reader.model.UserBookshelfResult;

public interface BookshelfContract {
    interface View extends BaseContract.BaseView{

        void showUserBookshelf(UserBookshelfResult userBookshelfResult);

        void showSignInfo(SignStatusResult signStatusResult);

        void showSignResult(SignStatusResult signResult);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T>{

        void getUserBookshelfResult(int userId);

        void getSignInfo(boolean showResult);

        void sign();
    }
}
