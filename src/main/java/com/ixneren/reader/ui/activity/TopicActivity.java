/*
 * Activity that shows a list of activity topics and reuses the similar-book layout. initDatas
 * attaches the presenter. configViews installs the adapter and then calls onRefresh, which sends
 * the first request. Both pull-to-refresh and load-more call getTopicList with no arguments, and
 * showTopicList appends whatever the presenter returns. Tapping an item opens that book's detail
 * screen.
 */
package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseRVActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.TopicListResult;
import com.ixneren.reader.ui.adapter.TopicListAdapter;
import com.ixneren.reader.ui.contract.TopicContract;
import com.ixneren.reader.ui.presenter.TopicPresenter;

import javax.inject.Inject;

public class TopicActivity extends BaseRVActivity<TopicListResult.DataBean> implements TopicContract.View {

    public final String TAG = TopicActivity.class.getSimpleName();

    @Inject
    TopicPresenter mPresenter;


    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, TopicActivity.class));
    }

    @Override
    public int getLayoutId() {
        // The layout is shared with the similar-book screen; only the toolbar title set in
        // initToolBar sets this screen apart.
        return R.layout.activity_similar_book;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        tv_title.setText("活动专题");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {
        mPresenter.attachView(this);
    }

    @Override
    public void configViews() {
        initAdapter(TopicListAdapter.class, false, false);
        // The adapter must be in place first, because the response handler adds rows to mAdapter.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The base refresh runs before the request so its own refresh handling happens first.
        super.onRefresh();
        mPresenter.getTopicList();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // The same call as refresh with no paging argument, so any paging state lives in the
        // presenter.
        mPresenter.getTopicList();
    }

    @Override
    public void showError(Exception e) {

    }

    @Override
    public void complete() {

    }

    @Override
    public void onItemClick(int position) {
        TopicListResult.DataBean bean = mAdapter.getItem(position);
        BookDetailActivity.startActivity(mContext, bean.book_id, bean.book_name, 1);
    }

    @Override
    protected void onDestroy() {
        // The guard skips detaching when no presenter was injected.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void showTopicList(TopicListResult data) {
        // Only appends, so this handler never removes earlier rows.
        mAdapter.addAll(data.data);

    }
}
