/*
 * Shows a paged ranking list for a type and site passed in through the fragment arguments. A
 * refresh resets to page 1 and clears the list. Load-more asks the presenter for the next page,
 * and each result is appended. Tapping a row opens that book's detail screen.
 */
package com.ixneren.reader.ui.fragment;

import android.os.Bundle;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseRVFragment;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.RankingList;
import com.ixneren.reader.ui.activity.BookDetailActivity;
import com.ixneren.reader.ui.adapter.RankListAdapter;
import com.ixneren.reader.ui.contract.RankListContract;
import com.ixneren.reader.ui.presenter.RankListPresenter;

public class RankListMaleFragment extends BaseRVFragment<RankListPresenter, RankingList.Book> implements RankListContract.View {

    private int site;
    //类型
    private int type;

    private int page;

    @Override
    public int getLayoutResId() {
        return R.layout.list_content;
    }

    /**
     * Stores type and site in the arguments bundle, which the framework keeps when it recreates
     * the fragment.
     */
    public static final RankListMaleFragment newInstance(int type, int site) {
        RankListMaleFragment fragment = new RankListMaleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("site", site);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void initDatas() {
        Bundle bundle = getArguments();
        // configViews uses type and starts the first load, so these fields must be read first.
        site = bundle.getInt("site");
        type = bundle.getInt("type");
    }

    @Override
    public void configViews() {

        initAdapter(RankListAdapter.class, true, true);
        ((RankListAdapter) mAdapter).setType(type);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Page numbering starts at 1, and the list is emptied before the first page is requested.
        page = 1;
        mAdapter.clear();
        mPresenter.getRankList(type, site, page);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // The same type and site are sent with the next page number.
        page++;
        mPresenter.getRankList(type, site, page);
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes the adapter's full data list. The numeric book_id is sent as a
        // string together with the position.
        RankingList.Book book = mAdapter.getAllData().get(position);
        BookDetailActivity.startActivity(mContext, book.book_id + "", book.book_name, position);
    }

    @Override
    public void showRankingList(RankingList rankingList) {
        // Each page is appended; only onRefresh clears the list.
        mAdapter.addAll(rankingList.data);
    }

    @Override
    public void showRankingList1(RankingList rankingList) {

    }

    @Override
    public void showError(Exception exception) {
        // On failure the spinner stops before the error state is shown.
        mRecyclerView.setRefreshing(false);
        loaddingError();
    }

    @Override
    public void complete() {
        mRecyclerView.setRefreshing(false);
    }
}
