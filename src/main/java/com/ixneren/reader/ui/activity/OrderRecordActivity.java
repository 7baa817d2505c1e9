/*
 * Lists the user's recharge records for one year, page by page. A ChildView offers year labels
 * from 2017 back to 2011. Picking one clears the list and reloads page 1 for that year. Refresh
 * and load-more reuse the current year, with page 1 or the next page. Every request sends the page
 * counter and the year together, and the presenter's results are appended by showOrderRecord.
 */
package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;

import butterknife.Bind;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseRVActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.OrderRecordResult;
import com.ixneren.reader.ui.adapter.OrderRecordListAdapter;
import com.ixneren.reader.ui.contract.OrderRecordContract;
import com.ixneren.reader.ui.presenter.OrderRecordPresenter;
import com.ixneren.reader.view.ChildView;
import com.ixneren.reader.view.SelectionLayout;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class OrderRecordActivity extends BaseRVActivity<OrderRecordResult.DataBean> implements OrderRecordContract.View{
    public final String TAG= OrderRecordActivity.class.getSimpleName();
    @Inject
    OrderRecordPresenter mPresenter;
    @Bind(R.id.childview)
    ChildView mChildView;


    /**
     * mPage is the 1-based page last requested. mYear is the year filter sent with every request.
     */
    int mPage=1;
    int mYear;
    public static void startActivity(Context context){
        context.startActivity(new Intent(context,OrderRecordActivity.class));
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
        tv_title.setText("充值记录");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }
    /**
     * The position ChildView reports indexes this list. Each label must start with four year
     * digits for the parsing in onSelect to work.
     */
    List<String> yearData=new ArrayList<>();

    @Override
    public void initDatas() {
        mPresenter.attachView(this);
        // The adapter is created here, before the first request, so mAdapter exists when results
        // arrive.
        initAdapter(OrderRecordListAdapter.class,true,true);
        // Starts with 2017, which matches the first label in yearData.
        mYear=2017;
        yearData.add("2017年");
        yearData.add("2016年");
        yearData.add("2015年");yearData.add("2014年");
        yearData.add("2013年");
        yearData.add("2012年");
        yearData.add("2011年");
        mChildView.setData(yearData);
        mChildView.setOnSelectListener(new SelectionLayout.OnSelectListener() {
            @Override
            public void onSelect(int typeId, int position, String name) {
                // position is the index in yearData. The first four characters are the year digits,
                // for example "2016年" gives 2016.
                String year= yearData.get(position).substring(0,4);
                mYear=Integer.parseInt(year);
                // Clearing and resetting to page 1 means the new year's records replace the old
                // year's instead of following them.
                mAdapter.clear();
                mPage=1;
                mPresenter.getOrderRecord(mPage,mYear);

            }
        });
        // The initial load requests page 1 for 2017.
        mPresenter.getOrderRecord(mPage,mYear);

    }

    @Override
    public void configViews() {

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mPage=1;
        // Clears before reloading page 1 so the list does not repeat earlier rows.
        mAdapter.clear();
        mPresenter.getOrderRecord(mPage,mYear);

    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Advances the page and keeps the current year. On 2016 after page 1, this asks for page 2
        // of 2016.
        mPage++;
        mPresenter.getOrderRecord(mPage,mYear);

    }

    /**
     * Errors are not shown. The list keeps its current rows.
     */
    @Override
    public void showError(Exception e) {

    }

    @Override
    public void complete() {

    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    protected void onDestroy() {
        if (mPresenter!=null){
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void showOrderRecord(OrderRecordResult orderRecordResult){
        // Appends each page's rows after the rows already shown.
        mAdapter.addAll(orderRecordResult.data);
    }
}
