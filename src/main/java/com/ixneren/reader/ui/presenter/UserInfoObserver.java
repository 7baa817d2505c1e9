/*
 * Passes account info from the chapter download presenter's request to its view's showUserInfo.
 * The presenter is held only to reach mView, and errors fall to the inherited onError.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.AcountInfoResult;
import com.ixneren.reader.observer.SampleProgressObserver;

/**
 * Hands the account info to the view, which must implement BookContract.View.
 */
class UserInfoObserver extends SampleProgressObserver<AcountInfoResult> {
    final ChapterDownloadPresenter presenter;

    UserInfoObserver(ChapterDownloadPresenter presenter, BaseContract.BaseView view) {
        super(view);
        this.presenter = presenter;
    }

    @Override
    public void onNext(AcountInfoResult result) {
        presenter.mView.showUserInfo(result);
    }
}
