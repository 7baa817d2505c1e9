/*
 * Shows the top-three ranking lists in a RecyclerView behind a pull-to-refresh layout. initDatas
 * attaches this view to the injected presenter. configViews wires pull-to-refresh to
 * getRankListTop3 and starts the first load itself. Results arrive through showRankingListTop3,
 * while showError and complete turn the spinner off. The shared isLoadFinish flag keeps the
 * deferred spinner from turning on after a load has already ended.
 */
package com.ixneren.reader.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.RankingListTop3;
import com.ixneren.reader.ui.adapter.RankListTop3RecyclerViewAdapter;
import com.ixneren.reader.ui.contract.RankListTop3Contract;
import com.ixneren.reader.ui.presenter.RankListTop3Presenter;
import com.ixneren.reader.view.recyclerview.swipe.IxnerenSwipeRefreshLayout;
import com.ixneren.reader.view.recyclerview.swipe.OnRefreshListener;

import javax.inject.Inject;

public class RanklistTop3Activity extends BaseActivity implements RankListTop3Contract.View {
    @Bind(R.id.swiperefreshlayout)
    IxnerenSwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Inject
    RankListTop3Presenter rankListTop3Presenter;
    private OnRefreshListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ranklist_top3;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {
        // The load started in configViews reports back to the attached view, so this attach has to
        // happen before it.
        rankListTop3Presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rankListTop3Presenter != null)
            rankListTop3Presenter.detachView();
    }

    @Override
    public void configViews() {
        listener = new OnRefreshListener() {
            @Override
            public void onRefresh() {
                rankListTop3Presenter.getRankListTop3();

            }
        };

        swipeRefreshLayout.setOnRefreshListener(listener);
        // Posting defers setRefreshing until the layout has been laid out; the isLoadFinish check
        // keeps the spinner off if the load already finished before the posted task ran.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (!isLoadFinish) swipeRefreshLayout.setRefreshing(true);
            }
        });
        // Calls the listener directly for the first load, since a load started in code does not
        // come from a user pull.
        listener.onRefresh();
    }

    @Override
    public void showRankingListTop3(RankingListTop3 rankingListTop3) {
        // Each result installs a fresh layout manager and adapter, so a refresh replaces the whole
        // list rather than appending to it.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(new RankListTop3RecyclerViewAdapter(mContext, rankingListTop3));
    }

    @Override
    public void showError(Exception e) {
        // Errors end loading the same way complete does, so a failed request also clears the
        // spinner and marks loading as finished.
        isLoadFinish = true;
        swipeRefreshLayout.setRefreshing(false);

    }

    @Override
    public void complete() {
        isLoadFinish = true;
        swipeRefreshLayout.setRefreshing(false);
    }
}
