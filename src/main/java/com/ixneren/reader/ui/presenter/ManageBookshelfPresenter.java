/*
 * Loads the locally stored bookshelf from the greenDAO database for the view and asks the server
 * to remove books by id. Both calls run as subscriptions registered through addSubscrebe and
 * report only through the view, skipping the callback when the view is gone.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.BaseBean;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.ManageBookshelfContract;
import com.ixneren.reader.utils.RxTransformers;

import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import rx.Observable;
import test.greenDAO.bean.BookShelf;
import test.greenDAO.dao.BookShelfDao;

/**
 * 书架管理：读取本地书架，登录时从服务器书架删除。
 */
public class ManageBookshelfPresenter extends RxPresenter<ManageBookshelfContract.View> implements ManageBookshelfContract.Presenter<ManageBookshelfContract.View> {

    private BookApi bookApi;

    @Inject
    public ManageBookshelfPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    /**
     * 本地书架，最近读过的在前，其次最近加入的。
     */
    @Override
    public void getBookshelf() {
        // fromCallable delays the query until subscription, so the database read runs on whatever
        // scheduler applySchedulers assigns and a query failure arrives as an error.
        addSubscrebe(Observable.fromCallable(new Callable<List<BookShelf>>() {
            @Override
            public List<BookShelf> call() {
                // Ties on LastReaderTime are broken by AddShelfTime, both descending.
                return ReaderApplication.getInstance().getDaoSession().getBookShelfDao().queryBuilder()
                        .orderDesc(BookShelfDao.Properties.LastReaderTime)
                        .orderDesc(BookShelfDao.Properties.AddShelfTime)
                        .build().list();
            }
        }).compose(RxTransformers.<List<BookShelf>>applySchedulers())
                .subscribe(new SampleProgressObserver<List<BookShelf>>(mView) {
                    @Override
                    public void onNext(List<BookShelf> list) {
                        if (mView != null) {
                            mView.showBookshelf(list);
                        }
                    }
                }));
    }

    /**
     * @param bookIds 逗号分隔的书 id，如 "12,34"
     */
    @Override
    public void deleteBookshelf(String bookIds) {
        // The session token goes with the ids; onFinishdeleteBookshelf fires only when an item
        // reaches onNext after handleResult.
        addSubscrebe(bookApi.deleteBookshelf(ReaderApplication.getInstance().getToken(), bookIds)
                .compose(RxTransformers.<BaseBean>handleResult())
                .compose(RxTransformers.<BaseBean>bindView(mView))
                .subscribe(new SampleProgressObserver<BaseBean>(mView) {
                    @Override
                    public void onNext(BaseBean bean) {
                        if (mView != null) {
                            mView.onFinishdeleteBookshelf();
                        }
                    }
                }));
    }
}
