/*
 * Lists a user's interaction records and opens a book's detail page when one is tapped.
 * startActivity passes the user id; initDatas reads it and attaches this view to the presenter.
 * configViews sets up the list adapter and asks the presenter for the records. They arrive in
 * showReaderInteractionList and are appended to the adapter. The list, header and toolbar come
 * from the shared similar-book layout.
 */
package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import butterknife.Bind;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseRVActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.InteractionListData;
import com.ixneren.reader.model.ReaderPageData;
import com.ixneren.reader.ui.adapter.ReaderInteractionListAdapter;
import com.ixneren.reader.ui.contract.ReaderInteractionListContract;
import com.ixneren.reader.ui.presenter.ReaderInterationListPresenter;

import javax.inject.Inject;

public class ReaderAllInteractionListActivity extends BaseRVActivity<ReaderPageData.Content> implements ReaderInteractionListContract.View {
    @Inject
    ReaderInterationListPresenter mPresenter;
    /**
     * Key used only by startActivity and initDatas to pass the user id.
     */
    private static final String INTENT_ID = "userId";
    private long userId;
    @Bind(R.id.tv_title)
    TextView tv_title;
    private long pageId = 0;

    public static void startActivity(Context context, long userId) {
        Intent intent = new Intent(context, ReaderAllInteractionListActivity.class).putExtra(INTENT_ID, userId);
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
        tv_title.setText("交互记录");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {
        // Defaults to 0 when no user id was passed; configViews sends it to the presenter as is.
        userId = getIntent().getLongExtra(INTENT_ID, 0);
        mPresenter.attachView(this);
    }

    @Override
    public void configViews() {
        initAdapter(ReaderInteractionListAdapter.class, false, false);
        // Needs userId and the attached view from initDatas and the adapter from the line above,
        // because returned records are added to mAdapter.
        mPresenter.getReaderInteractionLIst(userId);
    }

    @Override
    public void showError(Exception e) {

    }

    @Override
    public void complete() {

    }

    @Override
    public void showReaderInteractionList(InteractionListData listData) {
        // Appends rather than replaces, so a second delivery adds to the rows already shown.
        mAdapter.addAll(listData.interList);

    }

    @Override
    public void onItemClick(int position) {
        ReaderPageData.Content readData = mAdapter.getItem(position);
        // The numeric book id is turned into a string by concatenation, the form
        // BookDetailActivity takes.
        BookDetailActivity.startActivity(mContext, readData.bid + "", readData.bookName, 1);

    }
}
