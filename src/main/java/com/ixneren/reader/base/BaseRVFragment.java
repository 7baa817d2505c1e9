/*
 * List fragment base that pairs an injected presenter with an IxnerenRecyclerView wrapper. The
 * wrapper is built before the base class runs its hooks, and the presenter is attached in the
 * attachView step. The presenter is detached after the view is destroyed, which for an RxPresenter
 * also cancels its pending subscriptions.
 */
package com.ixneren.reader.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ixneren.reader.view.recyclerview.IxnerenRecyclerView;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;

import javax.inject.Inject;

/**
 * 列表页基类：注入的 mPresenter 在建好视图时接上本页、销毁视图时断开；列表同 BaseRVActivity。
 */
public abstract class BaseRVFragment<P extends BaseContract.BasePresenter, T> extends BaseFragment implements IxnerenRecyclerView.Host {

    @Inject
    protected P mPresenter;
    protected BaseRecyclerAdapter<T> mAdapter;
    protected IxnerenRecyclerView mRecyclerView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Created before super.onViewCreated so initDatas and configViews can already call
        // initAdapter.
        mRecyclerView = new IxnerenRecyclerView(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attachView() {
        // mPresenter is null when injection provides none; the raw generic type needs the
        // unchecked call.
        if (mPresenter != null) mPresenter.attachView(this);
    }

    @SuppressWarnings("unchecked")
    protected void initAdapter(Class<? extends BaseRecyclerAdapter> clazz, boolean refreshable, boolean loadMoreable) {
        mAdapter = mRecyclerView.setup(clazz, mContext, this, refreshable, loadMoreable);
    }

    @Override
    public void onRefresh() {
        mRecyclerView.resetLoadMore();
    }

    @Override
    public void onLoadMore() {
    }

    protected void loaddingError() {
        mRecyclerView.loadError();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After detaching, the presenter holds no view, so later results cannot reach the
        // destroyed views.
        if (mPresenter != null) mPresenter.detachView();
    }
}
