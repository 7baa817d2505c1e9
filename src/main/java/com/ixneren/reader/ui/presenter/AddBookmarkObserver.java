/*
 * Forwards the result of a successful bookmark request to the read presenter's view through
 * onFinishOnAddBookmark. The presenter field is kept only to reach that presenter's mView.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.BaseBean;
import com.ixneren.reader.observer.SampleProgressObserver;

class AddBookmarkObserver extends SampleProgressObserver<BaseBean> {
    final BookReadPresenter presenter;

    AddBookmarkObserver(BookReadPresenter presenter, BaseContract.BaseView view) {
        super(view);
        this.presenter = presenter;
    }

    @Override
    public void onNext(BaseBean bean) {
        presenter.mView.onFinishOnAddBookmark(bean);
    }
}
