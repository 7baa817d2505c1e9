/*
 * Lists one user's book comments, page by page, for the user id passed in through the arguments.
 * configViews creates the adapter and starts the first load. onRefresh clears the list and
 * requests page 1, onLoadMore requests the next page, and showReaderBookComment appends each
 * result. complete and showError both stop the refresh spinner.
 */
package com.ixneren.reader.ui.fragment;

import android.os.Bundle;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseRVFragment;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.BookDetail;
import com.ixneren.reader.model.ReaderBookCommentListData;
import com.ixneren.reader.ui.adapter.ReaderBookCommentListAdapter;
import com.ixneren.reader.ui.contract.ReaderBookCommentContract;
import com.ixneren.reader.ui.presenter.ReaderBookCommentPresenter;

public class ReaderBookCommentListFragment extends BaseRVFragment<ReaderBookCommentPresenter, BookDetail.CommentBean> implements ReaderBookCommentContract.View {
    /**
     * Defaults that initDatas overwrites with the argument value.
     */
    private long userId = 1L;
    private long pageId = 1L;

    @Override
    public int getLayoutResId() {
        return R.layout.list_content;
    }

    /**
     * The user id travels in the arguments bundle, so it survives fragment recreation.
     */
    public static final ReaderBookCommentListFragment newInstance(long userId) {
        ReaderBookCommentListFragment fragment = new ReaderBookCommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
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
        // Must be set before configViews starts the first request.
        userId = bundle.getLong("userId");
    }

    @Override
    public void configViews() {
        initAdapter(ReaderBookCommentListAdapter.class, true, true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The page resets to 1 and the old rows are cleared before the new request.
        pageId = 1L;
        mAdapter.clear();
        mPresenter.getReaderBookComment(userId, pageId);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // The same user is asked for the next page.
        pageId++;
        mPresenter.getReaderBookComment(userId, pageId);
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void showError(Exception exception) {
        mRecyclerView.setRefreshing(false);
        loaddingError();
    }

    @Override
    public void complete() {
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public void showReaderBookComment(ReaderBookCommentListData bookCommentList) {
        // Appends the page's commentList to the rows already shown.
        mAdapter.addAll(bookCommentList.commentList);
    }
}
