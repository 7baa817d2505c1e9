/*
 * Shows a paged reward ranking for one book. The book id, type and time come from the arguments.
 * configViews creates the adapter and loads page 1. Each refresh resets to page 1 and clears the
 * list, load-more requests the next page with the same three values, and each result is appended.
 */
package com.ixneren.reader.ui.fragment;

import android.os.Bundle;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseRVFragment;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.RewardRankResult;
import com.ixneren.reader.ui.adapter.RewardRankListAdapter;
import com.ixneren.reader.ui.contract.RewardRankContract;
import com.ixneren.reader.ui.presenter.RewardRankPresenter;

public class RewardRankListFragment extends BaseRVFragment<RewardRankPresenter, RewardRankResult.DataBean> implements RewardRankContract.View {

    /**
     * Page sent with each request; 1 after a refresh, then increased by each load-more.
     */
    private int pageId = 1;

    private long bid;
    private int mType;
    private int mTime;

    /**
     * Packs bid, type and time into the arguments so they survive fragment recreation.
     */
    public static RewardRankListFragment newInstance(long bid, int type, int time) {
        RewardRankListFragment fragment = new RewardRankListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("bid", bid);
        bundle.putInt("type", type);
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
        Bundle bundle = getArguments();
        // These fields must be set before configViews starts the first request.
        bid = bundle.getLong("bid");
        mType = bundle.getInt("type");
        mTime = bundle.getInt("time");
    }

    @Override
    public void configViews() {

        initAdapter(RewardRankListAdapter.class, true, true);

        onRefresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The page returns to 1 and the rows are cleared, so the list shows only fresh results.
        pageId = 1;
        mAdapter.clear();
        mPresenter.getRewardRank(bid, mType, mTime, pageId);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // The next page is asked for with the same book, type and time.
        pageId++;
        mPresenter.getRewardRank(bid, mType, mTime, pageId);

    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void showError(Exception exception) {
        // The spinner is stopped before the error state is shown.
        mRecyclerView.setRefreshing(false);
        loaddingError();
    }

    @Override
    public void complete() {

        mRecyclerView.setRefreshing(false);
    }

    @Override
    public void showRewardRank(RewardRankResult rankData) {
        // Appends the page's data to the rows already listed.
        mAdapter.addAll(rankData.data);
    }
}
