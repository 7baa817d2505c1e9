/*
 * Reads every open-history record through the application's greenDAO session, newest OpenTime
 * first, and hands the list to the view. The query runs inside Observable.create on the io
 * scheduler, and results are delivered on the Android main thread. On success the view first
 * receives the list and is then told that loading is complete. The subscription is registered with
 * addSubscrebe so that the base presenter holds it. Errors are only printed.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.ui.contract.ExploreHistoryContract;

import java.util.List;

import javax.inject.Inject;

import de.greenrobot.dao.query.Query;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import test.greenDAO.bean.OpenHistory;
import test.greenDAO.dao.OpenHistoryDao;

public class ExploreHistoryPresenter extends RxPresenter<ExploreHistoryContract.View> implements ExploreHistoryContract.Presenter<ExploreHistoryContract.View> {
    private final String TAG = ExploreHistoryPresenter.class.getSimpleName();
    private BookApi bookApi;
    /**
     * Holds the list from the last getExploreHistory call; it is assigned on the io thread just
     * before being emitted.
     */
    List<OpenHistory> list;

    @Inject
    public ExploreHistoryPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void getExploreHistory() {
        Subscription rxSubscription = Observable.create(new Observable.OnSubscribe<List<OpenHistory>>() {
            @Override
            public void call(Subscriber<? super List<OpenHistory>> sub) {
                try {
                    //查询全部浏览记录
                    Query<OpenHistory> query = ReaderApplication.getInstance().getDaoSession().getOpenHistoryDao().
                            queryBuilder().orderDesc(OpenHistoryDao.Properties.OpenTime).build();
                    list = query.list();
                    sub.onNext(list);
                    sub.onCompleted();
                } catch (Exception e) {
                    // Any exception from the DAO lookup or the query goes to onError instead of
                    // being thrown, so it reaches the subscriber on the main thread.
                    sub.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<List<OpenHistory>>() {
                    @Override
                    public void onCompleted() {


                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure neither showExploreHistory nor complete is called; the trace
                        // is only printed.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<OpenHistory> list) {
                        // observeOn(mainThread) means this runs on the UI thread, so the view can
                        // be updated directly.
                        mView.showExploreHistory(list);
                        mView.complete();
                    }
                });
        addSubscrebe(rxSubscription);
    }
}
