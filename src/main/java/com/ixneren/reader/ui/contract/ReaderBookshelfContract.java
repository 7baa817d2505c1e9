/*
 * Pairs a request for one reader's bookshelf, by long user id, with the view callback receiving
 * ReaderBookshelfData.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.ReaderBookshelfData;

public interface ReaderBookshelfContract {
    interface View extends BaseContract.BaseView {
        void showReaderBookshelf(ReaderBookshelfData data);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getReaderBookshelf(long userId);
    }
}
