/*
 * Shows a list of monthly-payment store items. They are loaded through the presenter, which calls
 * back showVerticalRecommendList and then complete or showError. A timestamp for each page is kept
 * in PrefUtils under TAG + "PAGE" + page and passed to the presenter with each request. It is
 * written when a refresh replaces items already on screen and whenever a load fails.
 */
package com.ixneren.reader.ui.fragment;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import butterknife.Bind;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseRVFragment;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.MonthPaymentBookStoreData;
import com.ixneren.reader.ui.adapter.BookStoreMonthPaymentListAdapter;
import com.ixneren.reader.ui.contract.BookStoreMonthPaymentContract;
import com.ixneren.reader.ui.presenter.BookStoreMonthPaymentPresenter;
import com.ixneren.reader.utils.AppUtils;
import com.ixneren.reader.utils.DensityUtils;
import com.ixneren.reader.utils.PrefUtils;

public class BookStoreMonthPaymentFragment extends BaseRVFragment<BookStoreMonthPaymentPresenter, MonthPaymentBookStoreData.MonthPaymentStoreItem> implements BookStoreMonthPaymentContract.View {
    public static final String TAG = BookStoreMonthPaymentFragment.class.getSimpleName();

    @Bind(R.id.tvTip)
    TextView tipView;
    /**
     * Starts at 0 and is set to 1 by each refresh, which is the only place it changes.
     */
    private int page = 0;
    private boolean isRefresh = false;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_bookstore_monthpayment;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initDatas() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void configViews() {
        initAdapter(BookStoreMonthPaymentListAdapter.class, true, false);
        // Adds a divider in the split-line colour, with 10dp converted to pixels through
        // DensityUtils.dip2px.
        mRecyclerView.setItemDecoration(ContextCompat.getColor(activity, R.color.monthpayment_list_split_line_color),
                DensityUtils.dip2px(getContext(), 10), 0, 0);
        AppUtils.applyTmAppBgColor(mContext, tipView);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Stamps the time only when items are already shown. The first refresh from configViews
        // finds the adapter empty and skips this. Later refreshes write the page 1 key, because
        // page is already 1 by then.
        if (mAdapter.getCount() > 0)
            PrefUtils.getInstance().putLong(TAG + "PAGE" + page, System.currentTimeMillis());

        mAdapter.clear();
        page = 1;
        // The stored timestamp for page 1 goes out with the request. Before any write, the value
        // is whatever PrefUtils returns for a missing key.
        mPresenter.getVerticalRecommendList(page, PrefUtils.getInstance().getLong(TAG + "PAGE" + page));
    }

    @Override
    public void showVerticalRecommendList(MonthPaymentBookStoreData data) {
        mAdapter.addAll(data.data);
    }


    @Override
    public void showError(Exception e) {
        isLoadFinish = true;
        // A failure also stamps the current page, so the next request carries the time of this
        // attempt.
        PrefUtils.getInstance().putLong(TAG + "PAGE" + page, System.currentTimeMillis());
        loaddingError();
    }

    @Override
    public void complete() {
        // isLoadFinish is set on both success and failure before the spinner is stopped.
        isLoadFinish = true;
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public void onItemClick(int position) {
    }

    public static BookStoreMonthPaymentFragment newInstance() {
        return new BookStoreMonthPaymentFragment();
    }
}
