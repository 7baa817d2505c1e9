/*
 * List activity base. The recycler wrapper is made as soon as the content view is set, initAdapter
 * builds the adapter through it with this activity as context and host, and the default refresh
 * and load-more callbacks act on the same wrapper.
 */
package com.ixneren.reader.base;

import android.view.View;

import com.ixneren.reader.R;
import com.ixneren.reader.view.recyclerview.IxnerenRecyclerView;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;

/**
 * 列表界面基类：布局里有 R.id.recyclerview（外面可套 R.id.swipe_refresh），由 initAdapter 建适配器。
 */
public abstract class BaseRVActivity<T> extends BaseActivity implements IxnerenRecyclerView.Host {

    protected BaseRecyclerAdapter<T> mAdapter;
    protected IxnerenRecyclerView mRecyclerView;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // setContentView 之后、子类各初始化方法之前
        if (mRecyclerView == null && findViewById(R.id.recyclerview) != null) {
            mRecyclerView = new IxnerenRecyclerView(getWindow().getDecorView());
        }
    }

    @SuppressWarnings("unchecked")
    protected void initAdapter(Class<? extends BaseRecyclerAdapter> clazz, boolean refreshable, boolean loadMoreable) {
        // Throws NullPointerException if the layout had no R.id.recyclerview, because the wrapper
        // was never made.
        mAdapter = mRecyclerView.setup(clazz, this, this, refreshable, loadMoreable);
    }

    protected void initAdapter(Class<? extends BaseRecyclerAdapter> clazz, boolean refreshable, boolean loadMoreable, View emptyView) {
        initAdapter(clazz, refreshable, loadMoreable);
        mRecyclerView.setEmptyView(emptyView);
    }

    @Override
    public void onRefresh() {
        // Subclasses that override this should call super to keep the load-more reset.
        mRecyclerView.resetLoadMore();
    }

    @Override
    public void onLoadMore() {
    }

    protected void loaddingError() {
        mRecyclerView.loadError();
    }
}
