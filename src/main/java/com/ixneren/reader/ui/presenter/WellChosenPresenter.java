/*
 * Loads the boutique recommendation page from BookApi and routes one response type to two view
 * methods. A banner-only load always asks for page 1 with time 0 and hands the view just
 * data.poll; list loads hand over the whole WellChosenData for the requested page.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.WellChosenData;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.WellChosenContract;
import com.ixneren.reader.utils.RxTransformers;

import javax.inject.Inject;

/**
 * 精选页：按页取推荐（book/boutique/merge），轮播图在返回的 poll 中。
 */
public class WellChosenPresenter extends RxPresenter<WellChosenContract.View> implements WellChosenContract.Presenter<WellChosenContract.View> {

    private BookApi bookApi;

    @Inject
    public WellChosenPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    /**
     * 只显示第一页中的轮播图。
     */
    @Override
    public void getHorizontalRecommendList() {
        load(1, 0, true);
    }

    /**
     * Same as the two-argument form with time 0.
     */
    public void getVerticalRecommendList(int page) {
        load(page, 0, false);
    }

    /**
     * @param time 该页上次失败的时间（精选页存于 PrefUtils），没有为 0
     */
    public void getVerticalRecommendList(int page, long time) {
        load(page, time, false);
    }

    private void load(int page, long time, final boolean bannerOnly) {
        // Every entry point funnels here, so all three share the same result handling and view
        // binding.
        addSubscrebe(bookApi.getWellChosen(page, time)
                .compose(RxTransformers.<WellChosenData>handleResult())
                .compose(RxTransformers.<WellChosenData>bindView(mView))
                .subscribe(new SampleProgressObserver<WellChosenData>(mView) {
                    @Override
                    public void onNext(WellChosenData data) {
                        if (mView == null) {
                            return;
                        }
                        // A banner-only load shows nothing when poll is null, and neither path
                        // runs once the view is detached.
                        if (!bannerOnly) {
                            mView.showVerticalRecommendList(data);
                        } else if (data.poll != null) {
                            mView.showHorizontalRecommendList(data.poll);
                        }
                    }
                }));
    }
}
