/*
 * Delivers a loaded BookDetail to the detail presenter's view through showBookDetail. The
 * presenter is held only to reach its mView field when data arrives.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.BookDetail;
import com.ixneren.reader.observer.SampleProgressObserver;

class BookDetailObserver extends SampleProgressObserver<BookDetail> {
    final BookDetailPresenter presenter;

    BookDetailObserver(BookDetailPresenter presenter, BaseContract.BaseView view) {
        super(view);
        this.presenter = presenter;
    }

    @Override
    public void onNext(BookDetail bean) {
        presenter.mView.showBookDetail(bean);
    }
}
