/*
 * Lists replies to one user's comments, page by page, for the user id passed in through the
 * arguments. configViews creates the adapter and loads page 1. Load-more fetches later pages, and
 * each result is appended. Tapping a reply opens the detail screen of the comment it belongs to.
 * complete and showError both end the refresh spinner.
 */
package com.ixneren.reader.ui.fragment;

import android.os.Bundle;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseRVFragment;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.ReaderPageData;
import com.ixneren.reader.model.ReaderReplyListData;
import com.ixneren.reader.ui.activity.BookCommentDetailActivity;
import com.ixneren.reader.ui.adapter.ReaderCommentReplyListAdapter;
import com.ixneren.reader.ui.contract.ReaderCommentReplyContract;
import com.ixneren.reader.ui.presenter.ReaderCommentReplyPresenter;

public class ReaderCommentReplyListFragment extends BaseRVFragment<ReaderCommentReplyPresenter, ReaderPageData.Comment> implements ReaderCommentReplyContract.View {

    /**
     * Defaults replaced in initDatas with the value from the arguments.
     */
    private long userId = 1L;
    private long pageId = 1L;

    @Override
    public int getLayoutResId() {
        return R.layout.list_content;
    }

    /**
     * Keeps the user id in the arguments so it is restored when the fragment is recreated.
     */
    public static final ReaderCommentReplyListFragment newInstance(long userId) {
        ReaderCommentReplyListFragment fragment = new ReaderCommentReplyListFragment();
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
        // Read before configViews sends the first request that uses it.
        userId = bundle.getLong("userId");
    }

    @Override
    public void configViews() {
        initAdapter(ReaderCommentReplyListAdapter.class, true, true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Rows are cleared and the page reset to 1 before page 1 is requested again.
        mAdapter.clear();
        pageId = 1L;
        mPresenter.getReaderCommentReplyList(userId, pageId);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Moves to the next page for the same user.
        pageId++;
        mPresenter.getReaderCommentReplyList(userId, pageId);
    }

    @Override
    public void onItemClick(int position) {
        // The tapped row's bid and commentid choose which comment detail screen to open.
        ReaderPageData.Comment comment = mAdapter.getItem(position);
        BookCommentDetailActivity.startActivity(mContext, comment.bid, comment.commentid);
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
    public void showReaderReplyList(ReaderReplyListData replyList) {
        // Each page's replyList is added after the rows already shown.
        mAdapter.addAll(replyList.replyList);
    }
}
