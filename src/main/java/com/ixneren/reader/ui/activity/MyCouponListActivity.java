/*
 * Lists the user's coupons page by page, with a header showing the total coupon value. The first
 * bind of the header starts the page-1 load. onRefresh restarts from page 1 and onLoadMore
 * requests the next page. The presenter sends each page to showMyCouponList, which appends the
 * items and, for page 1 only, writes the total into the header. The page counter is the state
 * shared by these paths.
 */
package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseRVActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.MyCouponListData;
import com.ixneren.reader.ui.adapter.MyCouponListAdapter;
import com.ixneren.reader.ui.contract.MyCouponListContract;
import com.ixneren.reader.ui.presenter.MyCouponListPresenter;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;

import javax.inject.Inject;

/**
 * 我的代金券
 */

public class MyCouponListActivity extends BaseRVActivity<MyCouponListData.DataBean> implements MyCouponListContract.View {

    @Inject
    MyCouponListPresenter mPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mycoupon_list;
    }

    /**
     * The 1-based number of the page last requested. It stays 0 until the header's first bind sets
     * it to 1.
     */
    int page;
    /**
     * Null until the header is first bound. onBindView uses that null check so the initial load
     * runs only once, and showMyCouponList skips the header text while it is null.
     */
    HeaderViewHolder headerViewHolder;
    @Bind(R.id.tv_title)
    TextView tv_title;

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        tv_title.setText("我的代金券");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MyCouponListActivity.class));
    }

    @Override
    public void initDatas() {
        mPresenter.attachView(this);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Increments before requesting, so after page 1 a load-more asks for page 2. The counter
        // stays advanced whether or not that request succeeds.
        page++;
        mPresenter.getMyCouponList(page);
    }

    @Override
    public void configViews() {
        initAdapter(MyCouponListAdapter.class, true, true);
        mAdapter.addHeader(new BaseRecyclerAdapter.ExtraViewCallback() {

            @Override
            public View onCreateView(ViewGroup parent) {
                return LayoutInflater.from(MyCouponListActivity.this).inflate(R.layout.head_mycoupon, parent, false);
            }

            @Override
            public void onBindView(View headerView) {
                // first bind of the header: load the first page
                if (headerViewHolder == null) {
                    headerViewHolder = new HeaderViewHolder(headerView);
                    // Calls the base class's onRefresh directly, skipping this class's override.
                    // That avoids its adapter clear and a second request for page 1.
                    MyCouponListActivity.super.onRefresh();
                    page = 1;
                    mPresenter.getMyCouponList(page);
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 1;
        // Clears before requesting, so the page-1 items replace the old list instead of being
        // appended after it.
        mAdapter.clear();
        mPresenter.getMyCouponList(page);
    }


    @Override
    public void showError(Exception e) {
        mRecyclerView.setRefreshing(false);
        // Stops the refresh spinner first, then lets the base class show its loading-error state.
        loaddingError();
    }

    @Override
    public void complete() {
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void showMyCouponList(MyCouponListData myCouponListData) {
        // The header total comes only from page-1 responses. For example, a sum_kb of 50 shows as
        // "50", and later pages leave it unchanged.
        if (page == 1) {
            if (headerViewHolder != null)
                headerViewHolder.tv_coupon_balance.setText(myCouponListData.sum_kb + "");
        }
        // Items are appended for every page. After onRefresh's clear, page 1 starts a fresh list.
        mAdapter.addAll(myCouponListData.data);
    }

    static class HeaderViewHolder {
        @Bind(R.id.tv_coupon_balance)
        TextView tv_coupon_balance;

        public HeaderViewHolder(View view) {
            // Fills tv_coupon_balance from the inflated header view by its id.
            ButterKnife.bind(this, view);
        }

    }

}
