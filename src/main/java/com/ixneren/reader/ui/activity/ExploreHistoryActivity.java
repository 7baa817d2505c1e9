/*
 * Lists the books the user has opened, from OpenHistory records. configViews sets an empty-state
 * view, builds the adapter and calls onRefresh, which clears the list and asks the presenter for
 * the history. The rows arrive in showExploreHistory, and complete stops the refresh indicator.
 * The clear menu action deletes every OpenHistory row through the DAO and empties the adapter
 * directly, without going through the presenter. Tapping a row opens BookDetailActivity for that
 * record's book.
 */
package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.ixneren.reader.R;
import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.base.BaseRVActivity;
import com.ixneren.reader.common.OnRvItemClickListener;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.ui.adapter.ExploreHistoryListAdapter;
import com.ixneren.reader.ui.contract.ExploreHistoryContract;
import com.ixneren.reader.ui.presenter.ExploreHistoryPresenter;

import java.util.List;

import javax.inject.Inject;

import test.greenDAO.bean.OpenHistory;

public class ExploreHistoryActivity extends BaseRVActivity<OpenHistory>
        implements OnRvItemClickListener<OpenHistory>, ExploreHistoryContract.View {

    @Inject
    ExploreHistoryPresenter mPresenter;
    @Bind(R.id.tv_title)
    TextView tv_title;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ExploreHistoryActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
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
        tv_title.setText("浏览历史");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {
        mPresenter.attachView(this);
    }

    @Override
    public void configViews() {
        // Builds a standalone empty page with an icon and two lines of text; it is not attached to
        // a parent.
        View view = View.inflate(mContext, R.layout.empty_page_container, null);
        ImageView empty_page_icon = (ImageView) view.findViewById(R.id.empty_page_icon);
        TextView empty_page_content_title = (TextView) view.findViewById(R.id.empty_page_content_title);
        TextView empty_page_content = (TextView) view.findViewById(R.id.empty_page_content);
        empty_page_icon.setImageResource(R.drawable.consume_empty_icon);
        empty_page_content_title.setText("暂无历史记录");
        empty_page_content.setText("浏览过的内容在这里查看");
        // Handed to the recycler view to show when the list has no rows, such as right after the
        // clear action.
        mRecyclerView.setEmptyView(view);
        initAdapter(ExploreHistoryListAdapter.class, true, false);
        // Loads the history at once instead of waiting for a pull gesture.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Cleared first because showExploreHistory appends to what is already there.
        mAdapter.clear();
        mPresenter.getExploreHistory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_clear:
                // greenDAO's deleteAll removes every history row from the table in one call. The
                // adapter is then cleared to match, and no reload follows.
                ReaderApplication.getInstance().getDaoSession().getOpenHistoryDao().deleteAll();
                mAdapter.clear();
                break;
        }
        // Returns super's result for every item, including after the clear action.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.explore_history, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(View view, int viewType, OpenHistory data) {
    }

    @Override
    public void onItemClick(int position) {
        OpenHistory item = mAdapter.getItem(position);
        // Concatenating with "" turns the numeric bid into the String id that the detail screen's
        // startActivity takes.
        BookDetailActivity.startActivity(mContext, item.getBid() + "", item.getBookName(), 1);
    }

    @Override
    public void showError(Exception e) {

    }

    @Override
    public void complete() {
        // Stops the pull-to-refresh indicator once the presenter reports it is done.
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public void showExploreHistory(List<OpenHistory> data) {
        mAdapter.addAll(data);
    }
}
