/*
 * Backs the recharge screen by showing config data from local storage and placing payment orders.
 * getRechargePresentCoupon reads a JSON string from PrefUtils and parses it with Gson, with no
 * network call. order builds a string parameter map that includes the login token, records the pay
 * type in PrefUtils, posts the map to BookApi and passes the OrderInfoResult to showThirdPayView.
 */
package com.ixneren.reader.ui.presenter;

import android.text.TextUtils;

import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.CommonConfigData;
import com.ixneren.reader.model.OrderInfoResult;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.RechargeContract;
import com.ixneren.reader.utils.AppConstants;
import com.ixneren.reader.utils.PrefUtils;
import com.ixneren.reader.utils.RxTransformers;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import rx.Subscription;

public class RechargePresenter extends RxPresenter<RechargeContract.View> implements RechargeContract.Presenter<RechargeContract.View> {

    private final String TAG = RechargePresenter.class.getSimpleName();
    private BookApi bookApi;

    @Inject
    public RechargePresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void getRechargePresentCoupon() {
        String result = PrefUtils.getInstance().getString(AppConstants.commonConfigKey);

        // When no config is stored, the view is never called. A malformed string makes fromJson
        // throw, and nothing here catches it.
        if (result != null && !TextUtils.isEmpty(result)) {
            Gson gson = new Gson();
            final CommonConfigData commonConfigData = gson.fromJson(result, CommonConfigData.class);
            mView.showRechargePresentCoupon(commonConfigData);
        }
    }

    @Override
    public void order(final int payType, final int rechargeMoneyType, final String money, long bookId, final int rechargeCount) {
        // Every value is turned into text with + "". For example, payType 2 becomes "2", bookId
        // 1024 becomes "1024", and a null money becomes the text "null".
        final Map<String, String> params = new HashMap<>();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("access_token", ReaderApplication.getInstance().getToken());
        params.put("platform", payType + "");
        params.put("type", rechargeMoneyType + "");
        params.put("total_amount", money + "");
        params.put("book_id", bookId + "");
        params.put("count", rechargeCount + "");

        // PAY_TYPE is saved before the request starts, so it holds the latest choice even when the
        // order fails.
        PrefUtils.getInstance().putInt("PAY_TYPE", payType);
        Subscription rxSubscription = bookApi.order(params)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new SampleProgressObserver<OrderInfoResult>(mView) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(OrderInfoResult data) {
                        mView.showThirdPayView(data);
                    }
                });
        addSubscrebe(rxSubscription);
    }


}
