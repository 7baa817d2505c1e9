/*
 * Shows a loaded CategoryList on the book room presenter's view via showBookRoomList. The
 * presenter field exists only to reach that view when the list arrives.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.CategoryList;
import com.ixneren.reader.observer.SampleProgressObserver;

class BookRoomObserver extends SampleProgressObserver<CategoryList> {
    final BookRoomPresenter presenter;

    BookRoomObserver(BookRoomPresenter presenter , BaseContract.BaseView view) {
        super(view);
        this.presenter = presenter;
    }

    @Override
    public void onNext(CategoryList bean) {
        presenter.mView.showBookRoomList(bean);
    }
}
