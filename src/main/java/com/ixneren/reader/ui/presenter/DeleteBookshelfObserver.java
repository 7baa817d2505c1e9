/*
 * Tells the detail presenter's view that a remove-from-bookshelf request succeeded by calling
 * onFinishdeleteBookshelf. The content of the returned bean is not examined.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.BaseBean;
import com.ixneren.reader.observer.SampleProgressObserver;

class DeleteBookshelfObserver extends SampleProgressObserver<BaseBean> {
    final BookDetailPresenter presenter;

    DeleteBookshelfObserver(BookDetailPresenter presenter, BaseContract.BaseView mView) {
        super(mView);
        this.presenter = presenter;
    }

    @Override
    public void onNext(BaseBean bean) {
        presenter.mView.onFinishdeleteBookshelf();
    }
}
