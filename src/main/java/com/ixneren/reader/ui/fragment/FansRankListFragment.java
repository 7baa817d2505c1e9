/*
 * Shows a paged fan ranking for one book id and time range, both read from the fragment arguments.
 * onRefresh clears the list and asks the presenter for page 1, and onLoadMore asks for the next
 * page. showFansRankingList appends each page's recordWithIndex items, and complete and showError
 * stop the refresh spinner.
 */
package com.ixneren.reader.ui.fragment;

import android.os.Bundle;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseRVFragment;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.FansRankListData;
import com.ixneren.reader.ui.adapter.FansRankListAdapter;
import com.ixneren.reader.ui.contract.FansRankListContract;
import com.ixneren.reader.ui.presenter.FansRanListPresenter;

public class FansRankListFragment extends BaseRVFragment<FansRanListPresenter, FansRankListData.Page.Record> implements FansRankListContract.View {

    /**
     * 1-based page number. onRefresh resets it to 1, and each onLoadMore raises it by one.
     */
    private int pageId = 1;
    private long bid;
    private int mTime;

    /**
     * bid and time (1 week, 2 month, 3 total) travel in the arguments Bundle, which Android
     * restores when it recreates the fragment.
     */
    public static FansRankListFragment newInstance(long bid, int time) {
        FansRankListFragment fragment = new FansRankListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("bid", bid);
        bundle.putInt("time", time);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_content;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void initDatas() {
        // Arguments are set only by newInstance. A fragment made with the plain constructor has
        // none, and getArguments returns null here.
        bid = getArguments().getLong("bid");
        mTime = getArguments().getInt("time");

    }

    @Override
    public void configViews() {
        initAdapter(FansRankListAdapter.class, true, true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        pageId = 1;
        mAdapter.clear();
        mPresenter.getFansRankList(bid, mTime, pageId);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // The page is raised before the request, so the first load-more after a refresh asks for
        // page 2.
        pageId++;
        mPresenter.getFansRankList(bid, mTime, pageId);
    }

    @Override
    public void onItemClick(int position) {
        FansRankListData.Page.Record item = mAdapter.getAllData().get(position);
    }

    @Override
    public void showError(Exception e) {
        // Stops the spinner and then shows the base class error state.
        mRecyclerView.setRefreshing(false);
        loaddingError();
    }

    @Override
    public void complete() {
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public void showFansRankingList(FansRankListData data) {
        mAdapter.addAll(data.page.recordWithIndex);
    }
}
