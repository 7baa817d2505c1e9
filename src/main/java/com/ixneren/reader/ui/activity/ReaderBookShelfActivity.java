/*
 * Lists every book on a user's bookshelf and opens the detail page of a tapped book. The user id
 * arrives as an intent extra from startActivity. initDatas reads it and attaches this view.
 * configViews creates the list adapter and requests the shelf, and showReaderBookshelf appends the
 * returned shelfList entries to that adapter.
 */
package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import butterknife.Bind;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseRVActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.ReaderBookshelfData;
import com.ixneren.reader.model.ReaderPageData;
import com.ixneren.reader.ui.adapter.ReaderBookshelfListAdapter;
import com.ixneren.reader.ui.contract.ReaderBookshelfContract;
import com.ixneren.reader.ui.presenter.ReaderBookshelfPresenter;

import javax.inject.Inject;

public class ReaderBookShelfActivity extends BaseRVActivity<ReaderPageData.Shelf> implements ReaderBookshelfContract.View {
    private static final String INTENT_ID = "userId";
    @Inject
    ReaderBookshelfPresenter mPresenter;
    @Bind(R.id.tv_title)
    TextView tv_title;
    private long userId;

    public static void startActivity(Context context, long userId) {
        Intent intent = new Intent(context, ReaderBookShelfActivity.class).putExtra(INTENT_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null)
            mPresenter.detachView();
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
        tv_title.setText("全部书籍");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {
        // A missing extra gives user id 0, which is still sent to the presenter.
        userId = getIntent().getLongExtra(INTENT_ID, 0);
        mPresenter.attachView(this);
    }

    @Override
    public void configViews() {
        initAdapter(ReaderBookshelfListAdapter.class, false, false);
        // Runs after the adapter is created, since the shelf data is written into mAdapter when it
        // arrives.
        mPresenter.getReaderBookshelf(userId);
    }

    @Override
    public void showError(Exception e) {

    }

    @Override
    public void complete() {

    }

    @Override
    public void onItemClick(int position) {
        ReaderPageData.Shelf shelf = mAdapter.getItem(position);
        // The shelf entry's numeric bid becomes a string by concatenation before it is passed
        // along with the book name.
        BookDetailActivity.startActivity(mContext, shelf.bid + "", shelf.bookName, 1);
    }

    @Override
    public void showReaderBookshelf(ReaderBookshelfData readerBookshelfData) {
        // Entries are appended, so repeated deliveries add to the list rather than replace it.
        mAdapter.addAll(readerBookshelfData.shelfList);

    }
}
