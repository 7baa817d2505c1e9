/*
 * List of books similar to one book id. initDatas reads the id and attaches the presenter, and
 * configViews sets up the RankListAdapter and starts the first load through onRefresh. Each
 * refresh clears the list and asks the presenter again, and results arrive in showBookList, which
 * appends them. Tapping an item opens BookDetailActivity for that book.
 */
package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseRVActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.RankingList;
import com.ixneren.reader.ui.adapter.RankListAdapter;
import com.ixneren.reader.ui.contract.SimilarBookContract;
import com.ixneren.reader.ui.presenter.SimilarBookPresenter;

import javax.inject.Inject;

/**
 * 同类书籍：从书籍详情的菜单进入，列表项打开详情。
 */
public class SimilarBookActivity extends BaseRVActivity<RankingList.Book> implements SimilarBookContract.View {
    public static final String INTENT_BOOK_ID = "bookId";

    @Inject
    SimilarBookPresenter mPresenter;

    /**
     * Null if the intent has no such extra; it is passed to the presenter as is on every refresh.
     */
    private String bookId;

    public static void startActivity(Context context, String bookId) {
        context.startActivity(new Intent(context, SimilarBookActivity.class)
                .putExtra(INTENT_BOOK_ID, bookId));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_similar_book;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        tv_title.setText("同类书籍");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {
        bookId = getIntent().getStringExtra(INTENT_BOOK_ID);
        mPresenter.attachView(this);
    }

    @Override
    public void configViews() {
        initAdapter(RankListAdapter.class, true, false);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // 结果是追加的，先清空
        mAdapter.clear();
        mPresenter.getBookList(bookId);
    }

    @Override
    public void onItemClick(int position) {
        RankingList.Book book = mAdapter.getItem(position);
        // The numeric book_id goes as a string with 1 as the last argument, e.g. book_id 42
        // becomes "42".
        BookDetailActivity.startActivity(mContext, book.book_id + "", book.book_name, 1);
    }

    @Override
    public void showBookList(RankingList data) {
        // Appends rather than replaces; the clear in onRefresh is what keeps a second load from
        // doubling the list.
        mAdapter.addAll(data.data);
    }

    @Override
    public void showError(Exception e) {
        // Both showError and complete stop the refresh spinner; on an error, loaddingError runs as
        // well.
        mRecyclerView.setRefreshing(false);
        loaddingError();
    }

    @Override
    public void complete() {
        mRecyclerView.setRefreshing(false);
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
