/*
 * Presenter for the empty contract's view. It issues no requests of its own and only keeps the
 * BookApi injected through its constructor.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.ui.contract.EmptyContract;

import javax.inject.Inject;

public class SettingPresenter extends RxPresenter<EmptyContract.View> implements EmptyContract.Presenter<EmptyContract.View> {

    private final String TAG = SettingPresenter.class.getSimpleName();
    private BookApi bookApi;

    @Inject
    public SettingPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

}
