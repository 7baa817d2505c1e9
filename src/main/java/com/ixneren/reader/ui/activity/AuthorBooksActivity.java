/*
 * Lists all books by one author and opens a book's detail page when it is tapped. startActivity
 * passes the author id as the "id" extra. initDatas reads that id and attaches the presenter, and
 * configViews sets up the adapter and asks the presenter for the books. The books arrive in
 * showAuthorBooks and are appended to the adapter, and the presenter is detached in onDestroy.
 */
package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseRVActivity;
import com.ixneren.reader.common.OnRvItemClickListener;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.AuthorBooksData;
import com.ixneren.reader.ui.adapter.AuthorBooksListAdapter;
import com.ixneren.reader.ui.contract.AuthorBooksContract;
import com.ixneren.reader.ui.presenter.AuthorBooksPresenter;

import javax.inject.Inject;

public class AuthorBooksActivity extends BaseRVActivity<AuthorBooksData.Book> implements OnRvItemClickListener<AuthorBooksData.Book>, AuthorBooksContract.View {

    private static final String INTENT_ID = "id";

    @Bind(R.id.tv_title)
    TextView tv_title;

    @Inject
    AuthorBooksPresenter mPresenter;

    private long authorId;

    public static void startActivity(Context context, long authorId) {
        context.startActivity(new Intent(context, AuthorBooksActivity.class)
                .putExtra(INTENT_ID, authorId));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_author_books;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        tv_title.setText("全部作品");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {
        // Defaults to 0 when the extra is missing, and that 0 is still sent to the presenter.
        authorId = getIntent().getLongExtra(INTENT_ID,0);
        mPresenter.attachView(this);
    }

    @Override
    public void configViews() {
        initAdapter(AuthorBooksListAdapter.class, false, false);
        // Uses the authorId read in initDatas; the result comes back through showAuthorBooks.
        mPresenter.getAuthorBooks(authorId);
    }

    @Override
    public void showError(Exception e) {

    }

    @Override
    public void complete() {

    }

    @Override
    public void onItemClick(int position) {
        AuthorBooksData.Book book = mAdapter.getItem(position);
        // Converts the numeric bid to the string id that the detail page takes.
        BookDetailActivity.startActivity(mContext, book.bid + "", book.title, 1);
    }

    @Override
    protected void onDestroy() {
        // The null check covers a teardown before injection has filled the presenter.
        if (mPresenter != null){
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, int position, AuthorBooksData.Book item) {

    }

    @Override
    public void showAuthorBooks(AuthorBooksData data){
        // Appends rather than replaces, so repeated results add to the list.
        mAdapter.addAll(data.books);
    }
}
