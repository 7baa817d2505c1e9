/*
 * Declares a view and presenter that add nothing to the BaseContract base types, usable where no
 * extra calls are needed.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;

public interface EmptyContract {
    interface View extends BaseContract.BaseView {
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
    }
}
