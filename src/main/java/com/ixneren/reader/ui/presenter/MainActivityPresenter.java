/*
 * Backs the main screen with four BookApi requests: account info, a delayed update check, removal
 * of a book from the bookshelf, and shared configuration. Each request goes through
 * applySchedulers and a SampleProgressObserver and is tracked by addSubscrebe. Only
 * deleteBookshelf also composes bindView.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.AcountInfoResult;
import com.ixneren.reader.model.BaseBean;
import com.ixneren.reader.model.CommonConfigData;
import com.ixneren.reader.model.UpdateInfoResult;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.MainActivityContract;
import com.ixneren.reader.utils.AppUtils;
import com.ixneren.reader.utils.RxTransformers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class MainActivityPresenter extends RxPresenter<MainActivityContract.View> implements MainActivityContract.Presenter<MainActivityContract.View>{
    private final String TAG = MainActivityPresenter.class.getSimpleName();
    BookApi bookApi;

    @Inject
    public MainActivityPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void getUserInfo(int userId) {
        Subscription rxSubscription = bookApi.getAcountInfo(userId)
                .compose(RxTransformers.applySchedulers()).subscribe(new SampleProgressObserver<AcountInfoResult>(mView) {
                    @Override
                    public void onNext(AcountInfoResult accountInfo) {
                        mView.showUserInfo(accountInfo);
                    }
                });
        addSubscrebe(rxSubscription);
    }

    @Override
    public void getUpdateInfo() {
        // Waits 5 seconds on the main thread and then starts the update request. map is used only
        // for this side effect and returns null, and the empty subscribe() is what starts the
        // timer.
        Observable.timer(5L,TimeUnit.SECONDS, AndroidSchedulers.mainThread()).map(new Func1<Object, Object>() {
            @Override
            public Object call(Object o) {
                // The version code is turned into a string by concatenation with "".
                Subscription rxSubscription = bookApi.getUpdateInfo(AppUtils.getVersionCode(ReaderApplication.getInstance()) + "")
                        .compose(RxTransformers.applySchedulers()).subscribe(new SampleProgressObserver<UpdateInfoResult>(mView) {
                            @Override
                            public void onNext(UpdateInfoResult updateInfoResult) {
                                if (mView != null) {
                                    mView.showUpdateInfo(updateInfoResult);
                                }
                            }
                        });
                addSubscrebe(rxSubscription);
                return null;
            }
        }).subscribe();
    }

    @Override
    public void deleteBookshelf(final String bookId, final boolean deleteCache) {
        // The token is read from the application at call time, so a token changed since the last
        // call is used.
        String token = ReaderApplication.getInstance().getToken();
        Subscription rxSubscription = bookApi.deleteBookshelf(token, bookId)
                .compose(RxTransformers.applySchedulers()).compose(RxTransformers.bindView(mView))
                .subscribe(new SampleProgressObserver<BaseBean>(mView) {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        // deleteCache and bookId are passed back so the view knows which book was
                        // removed and whether to clear its cache.
                        mView.onFinishdeleteBookshelf(baseBean, deleteCache, bookId);
                    }
                });
        addSubscrebe(rxSubscription);
    }

    @Override
    public void getCommonConfig() {
        Subscription rxSubscription = bookApi.getCommonConfig()
                .compose(RxTransformers.applySchedulers()).subscribe(new SampleProgressObserver<CommonConfigData>(mView) {
                    @Override
                    public void onNext(CommonConfigData bean) {
                        mView.doCommonConfig(bean);
                    }
                });
        addSubscrebe(rxSubscription);
    }
}
