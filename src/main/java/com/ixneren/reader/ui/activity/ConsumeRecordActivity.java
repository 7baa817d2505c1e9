/*
 * Shows a paged list of consumption records for one year. initDatas attaches the presenter before
 * the first request, and every request sends the current mPage and mYear. Results come back
 * through showConsumeRecord, which appends them to the adapter. Picking a year or pulling to
 * refresh clears the list and restarts at page 1, while load-more only advances mPage, so pages
 * pile up until the next reset. onDestroy detaches the presenter.
 */
package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;

import butterknife.Bind;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseRVActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.ConsumeRecordResult;
import com.ixneren.reader.ui.adapter.ConsumeRecordListAdapter;
import com.ixneren.reader.ui.contract.ConsumeRecordContract;
import com.ixneren.reader.ui.presenter.ConsumeRecordPresenter;
import com.ixneren.reader.view.ChildView;
import com.ixneren.reader.view.SelectionLayout;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ConsumeRecordActivity extends BaseRVActivity<ConsumeRecordResult.DataBean> implements ConsumeRecordContract.View {

    public final String TAG = ConsumeRecordActivity.class.getSimpleName();
    @Inject
    ConsumeRecordPresenter mPresenter;
    @Bind(R.id.childview)
    ChildView mChildView;

    /**
     * Page number sent with each request; starts at 1 and goes back to 1 on refresh or a year
     * change.
     */
    int mPage = 1;
    /**
     * Year sent with each request; after the first load it comes from the selected year label.
     */
    int mYear;
    List<String> yearData = new ArrayList<>();

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ConsumeRecordActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_record;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        tv_title.setText("消费记录");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {
        mPresenter.attachView(this);

        initAdapter(ConsumeRecordListAdapter.class, true, true);
        // Starts at 2017, the first entry of yearData, so the first request matches the first
        // option.
        mYear = 2017;
        yearData.add("2017年");
        yearData.add("2016年");
        yearData.add("2015年");
        yearData.add("2014年");
        yearData.add("2013年");
        yearData.add("2012年");
        yearData.add("2011年");
        mChildView.setData(yearData);
        mChildView.setOnSelectListener(new SelectionLayout.OnSelectListener() {
            @Override
            public void onSelect(int typeId, int pos, String name) {
                // Each label is a four-digit year followed by one more character, so the first
                // four characters are the number, e.g. "2015年" gives "2015" and then 2015.
                String year = yearData.get(pos).substring(0, 4);
                mYear = Integer.parseInt(year);
                // Cleared before the request so page 1 of the new year does not land after the old
                // year's rows.
                mAdapter.clear();
                mPage = 1;
                mPresenter.getConsumeRecord(mPage, mYear);
            }
        });
        // The first request asks for page 1 of 2017.
        mPresenter.getConsumeRecord(mPage, mYear);
    }

    @Override
    public void configViews() {

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mPage = 1;
        mAdapter.clear();
        mPresenter.getConsumeRecord(mPage, mYear);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Incremented before the request, so the first load-more asks for page 2.
        mPage++;
        mPresenter.getConsumeRecord(mPage, mYear);
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void showError(Exception e) {

    }

    @Override
    public void complete() {

    }

    @Override
    public void showConsumeRecord(ConsumeRecordResult data) {
        // Appends rather than replaces; onRefresh and the year selector clear the adapter first
        // when they want a fresh list.
        mAdapter.addAll(data.data);
    }

    @Override
    public void onItemClick(int position) {

    }
}
