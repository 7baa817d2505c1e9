/*
 * Shows the comments posted for one book, page by page, for the book id carried in the launch
 * intent. initDatas reads that id, attaches this view to the injected presenter, builds the list
 * adapter and starts the first load through onRefresh. The presenter answers through
 * showCommentList, showError and complete. The toolbar's comment action opens the comment editor
 * for a user with a uid above zero, and opens the login screen otherwise.
 */
package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseRVActivity;
import com.ixneren.reader.common.OnRvItemClickListener;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.CommentAreaData;
import com.ixneren.reader.ui.adapter.CommentListAdapter;
import com.ixneren.reader.ui.contract.BookCommentAreaContract;
import com.ixneren.reader.ui.presenter.BookCommentAreaPresenter;
import com.ixneren.reader.utils.UserManager;

import javax.inject.Inject;

/**
 * 书评区
 */
public class BookCommentAreaActivity extends BaseRVActivity<CommentAreaData.Comment> implements OnRvItemClickListener<CommentAreaData.Comment>, BookCommentAreaContract.View {
    private static final String INTENT_ID = "bid";
    @Inject
    BookCommentAreaPresenter mPresenter;
    private long bid;
    @Bind(R.id.tv_title) TextView tv_title;
    public static void startActivity(Context context, long bid) {
        context.startActivity(new Intent(context, BookCommentAreaActivity.class)
                .putExtra(INTENT_ID, bid));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_comment_area;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void initToolBar() {
    mCommonToolbar.setTitle("");
        tv_title.setText("书评区");
    mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {
        // If the extra is missing, bid is 0, and that 0 is sent to the presenter and to the
        // comment editor as is.
        bid = getIntent().getLongExtra(INTENT_ID, 0);
        // The presenter must be attached before onRefresh, because onRefresh calls it straight
        // away.
        mPresenter.attachView(this);
        initAdapter(CommentListAdapter.class, true, true);
        onRefresh();
    }

    @Override
    public void configViews() {

    }

    @Override
    public void showCommentList(CommentAreaData data) {
        // Rows are appended, not replaced. A refresh shows only fresh rows because onRefresh
        // clears the adapter before it asks for page 1.
        mAdapter.addAll(data.data);
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * pageId is a 1-based page index. onRefresh sets it back to 1, and onLoadMore raises it before
     * each request.
     */
    private long pageId = 1;
    @Override
    public void onRefresh() {
        super.onRefresh();
        mRecyclerView.setRefreshing(true);
        mAdapter.clear();
        pageId = 1;
        mPresenter.getCommentList(bid, pageId);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // The counter is raised before the request. After a refresh it is 1, so the first
        // load-more asks for page 2. If that call fails, showError sets it back to 1, and the next
        // load-more asks for page 2 again.
        pageId++;
        mPresenter.getCommentList(bid, pageId);
    }

    @Override
    public void showError(Exception e) {
        // On an error the spinner stops, and a failed load-more page is asked for again next time.
        mRecyclerView.setRefreshing(false);
        if (pageId > 1) {
            pageId--;
        }
    }

    @Override
    public void complete() {
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public void onItemClick(View view, int position, CommentAreaData.Comment data) {

    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bookcomment, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_comment:
                // A uid above zero counts as logged in. Any other value sends the user to log in
                // instead of to the editor.
                if (UserManager.getInstance().getAccountInfo().data.getUid() > 0) {
                    CommentBookActivity.startActivity(mContext, bid);
                } else {
                    LoginActivity.startActivity(mContext);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
