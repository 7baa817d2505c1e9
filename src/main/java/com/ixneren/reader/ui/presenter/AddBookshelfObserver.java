/*
 * Signals the detail presenter's view once an add-to-bookshelf request emits. The emitted bean is
 * ignored, and only its arrival triggers onFinishAddBookshelf.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.BaseBean;
import com.ixneren.reader.observer.SampleProgressObserver;

class AddBookshelfObserver extends SampleProgressObserver<BaseBean> {
    final BookDetailPresenter presenter;

    AddBookshelfObserver(BookDetailPresenter presenter, BaseContract.BaseView view) {
        super(view);
        this.presenter = presenter;
    }

    @Override
    public void onNext(BaseBean bean) {
        presenter.mView.onFinishAddBookshelf();
    }
}
