package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseRVActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.JingxuanBooksData;
import com.ixneren.reader.ui.adapter.JingXuanBooksListAdapter;
import com.ixneren.reader.ui.contract.JingxuanBooksContract;
import com.ixneren.reader.ui.presenter.JingxuanBooksPresenter;

import javax.inject.Inject;

/**
 * 精选书库：分页列表，下拉刷新回到第一页，上拉加载下一页。
 */
public class JingXuanBooksActivity extends BaseRVActivity<JingxuanBooksData.DataBean> implements JingxuanBooksContract.View {

    @Inject
    JingxuanBooksPresenter mPresenter;

    private int page = 1;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, JingXuanBooksActivity.class));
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
        tv_title.setText("精选书库");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {
        mPresenter.attachView(this);
    }

    @Override
    public void configViews() {
        initAdapter(JingXuanBooksListAdapter.class, true, true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 1;
        mAdapter.clear();
        mPresenter.getJingxuanBooks(page);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        page++;
        mPresenter.getJingxuanBooks(page);
    }

    @Override
    public void onItemClick(int position) {
        JingxuanBooksData.DataBean book = mAdapter.getItem(position);
        BookDetailActivity.startActivity(mContext, book.book_id + "", book.book_name, 1);
    }

    @Override
    public void showBooks(JingxuanBooksData data) {
        mAdapter.addAll(data.data);
    }

    @Override
    public void showError(Exception e) {
        // 加载失败的页下次重新请求
        if (page > 1) {
            page--;
        }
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
