/*
 * Reports the outcome of a comment post. A success calls commentSuccess, and a failure first runs
 * the base observer's error handling and then calls commentFail on the comment presenter's view.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.base.BaseContract;
import com.ixneren.reader.model.BaseBean;
import com.ixneren.reader.observer.SampleProgressObserver;

class CommentObserver extends SampleProgressObserver<BaseBean> {
    final CommentBookPresenter presenter;

    CommentObserver(CommentBookPresenter presenter, BaseContract.BaseView mView) {
        super(mView);
        this.presenter = presenter;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        presenter.mView.commentFail();
    }

    @Override
    public void onNext(BaseBean bean) {
        presenter.mView.commentSuccess();
    }
}
