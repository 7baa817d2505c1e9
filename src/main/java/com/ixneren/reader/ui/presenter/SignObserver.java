/*
 * Reacts to a sign-in result by asking the bookshelf presenter for the updated sign status with
 * showResult set to true. A null result does nothing, and onNext never calls the view directly.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.SignResult;
import com.ixneren.reader.observer.SampleProgressObserver;

class SignObserver extends SampleProgressObserver<SignResult> {
    final BookshelfPresenter presenter;

    SignObserver(BookshelfPresenter presenter, BaseContract.BaseView view, BookApi bookApi) {
        super(view, bookApi);
        this.presenter = presenter;
    }

    @Override
    public void onNext(SignResult signResult) {
        if (signResult != null) {
            presenter.getSignInfo(true);
        }
    }
}
