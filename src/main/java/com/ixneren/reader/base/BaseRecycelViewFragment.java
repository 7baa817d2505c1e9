/*
 * List fragment that also exposes the raw RecyclerView and a short-lived tip line.
 */
package com.ixneren.reader.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixneren.reader.R;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;

/**
 * 带提示条的列表页：mRecycler 即列表本身，showTipViewAndDelayClose 在布局的 R.id.tvTip 上显示一句提示后自动收起。
 */
public abstract class BaseRecycelViewFragment<P extends BaseContract.BasePresenter, T> extends BaseRVFragment<P, T> {

    private static final long TIP_SHOW_MILLIS = 2000;

    protected RecyclerView mRecycler;
    private TextView mTipView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Looked up before super.onViewCreated, so the tip view is ready when the hooks run.
        mTipView = (TextView) view.findViewById(R.id.tvTip);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initAdapter(Class<? extends BaseRecyclerAdapter> clazz, boolean refreshable, boolean loadMoreable) {
        super.initAdapter(clazz, refreshable, loadMoreable);
        // mRecycler stays null until a subclass calls initAdapter.
        mRecycler = mRecyclerView.getRecyclerView();
    }

    public void setRefreshing(boolean refreshing) {
        mRecyclerView.setRefreshing(refreshing);
    }

    public void showTipViewAndDelayClose(String tip) {
        // Layouts without R.id.tvTip make this a no-op.
        if (mTipView == null) return;
        mTipView.setText(tip);
        mTipView.setVisibility(View.VISIBLE);
        // Each call posts its own hide, so a second tip shown within 2000 ms is hidden when the
        // first timer fires.
        mTipView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTipView.setVisibility(View.GONE);
            }
        }, TIP_SHOW_MILLIS);
    }
}
