package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.FansRankData;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.FansRankListContract;
import com.ixneren.reader.utils.RxUtils;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FansRanListPresenter extends RxPresenter<FansRankListContract.View> implements FansRankListContract.Presenter<FansRankListContract.View>{
    private final String TAG = FansRanListPresenter.class.getSimpleName();
    private BookApi bookApi;

    @Inject
    public FansRanListPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void getFansRankList(long bookId, int bType) {
        addSubscrebe(bookApi.getFansRankListData(bookId, bType).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(RxUtils.bindToView(mView))
                .subscribe(new SampleProgressObserver<FansRankData>(mView) {
                    @Override
                    public void onNext(FansRankData dataList) {
                        mView.showFansRankList(dataList);
                        mView.complete();
                    }
                }));
    }
}
