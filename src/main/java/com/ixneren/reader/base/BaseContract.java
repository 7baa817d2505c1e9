/*
 * Pairs each presenter with the view it drives; attachView and detachView mark the span in which
 * the presenter may call its view.
 */
package com.ixneren.reader.base;

/**
 * MVP 基础约定：各页面的 Contract.View / Contract.Presenter 都继承这里。
 */
public interface BaseContract {

    interface BasePresenter<T> {

        void attachView(T view);

        void detachView();
    }

    interface BaseView {

        void showError(Exception e);

        void complete();
    }
}
