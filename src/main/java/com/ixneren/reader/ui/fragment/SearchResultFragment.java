/*
 * Shows paged book search results in a recycler list, driven by events posted on the default
 * EventBus. A SearchEvent sets the query key and a SelectionEvent sets the sort and filter values.
 * Each of them shows the refresh indicator and calls onRefresh, which clears the list, resets the
 * page to 1 and asks the presenter for that page. onLoadMore asks for the following page with the
 * same key and sort. Results come back through showSearchResultList, which adds or removes a
 * header depending on the match type and appends the rows, and complete turns the indicator off.
 */
package com.ixneren.reader.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseRVFragment;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.SearchResult;
import com.ixneren.reader.support.SearchEvent;
import com.ixneren.reader.support.SelectionEvent;
import com.ixneren.reader.ui.activity.BookDetailActivity;
import com.ixneren.reader.ui.adapter.SearchResultListAdapter;
import com.ixneren.reader.ui.contract.SearchResultContract;
import com.ixneren.reader.ui.presenter.SearchResultPresenter;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultFragment extends BaseRVFragment<SearchResultPresenter, SearchResult.Book> implements SearchResultContract.View {

    @Override
    public int getLayoutResId() {
        return R.layout.common_easy_recyclerview;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    /**
     * Replaced with a new holder each time the header view is bound.
     */
    HeaderViewHolder headerViewHolder;

    private String key; // 查询关键词
    /**
     * Sent as sort_type on every request; SelectionEvent overwrites it.
     */
    private String sort = "0"; // 排序方式
    private String distillate = ""; // 过滤
    /**
     * Set to 1 on each refresh and raised by one on each load-more, so requests ask for pages 1,
     * 2, 3 and so on; showSearchResultList reads it to recognise the first page.
     */
    private int page = 0;

    /**
     * The header callback now in the adapter, or null when there is none; the same instance is
     * kept so it can be passed to removeHeader.
     */
    private BaseRecyclerAdapter.ExtraViewCallback headView;

    @Override
    public void initDatas() {
        // Needed for startSearch and applySelection to receive events; the matching unregister
        // is in onDestroyView.
        EventBus.getDefault().register(this);
    }

    /**
     * Binds ButterKnife fields of the header layout to this holder; it declares none yet.
     */
    static class HeaderViewHolder {

        public HeaderViewHolder(View headView) {
            ButterKnife.bind(this, headView);
        }
    }

    @Override
    public void configViews() {
        // showSearchResultList casts mAdapter to SearchResultListAdapter, so the class given here
        // has to stay compatible with that cast.
        initAdapter(SearchResultListAdapter.class, true, true);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Cleared before the request so rows from an earlier query or sort are not mixed with the
        // new page 1.
        mAdapter.clear();
        page = 1;

        // If no SearchEvent has arrived yet, key is still null and goes into the map as a null
        // value.
        Map<String, String> map = new HashMap<>();
        map.put("key", key);
        map.put("page", page + "");
        map.put("sort_type", sort);
        mPresenter.getSearchResultList(map);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Raised before the request is sent, e.g. right after a refresh the first load-more asks
        // for page 2.
        page++;
        Map<String, String> map = new HashMap<>();
        map.put("key", key);
        map.put("page", page + "");
        map.put("sort_type", sort);
        mPresenter.getSearchResultList(map);
    }

    @Override
    public void showError(Exception e) {
        loaddingError();
    }

    @Override
    public void complete() {
        mRecyclerView.setRefreshing(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void applySelection(SelectionEvent event) {
        // onRefresh is called directly here, not from a swipe, so the indicator is switched on by
        // hand.
        mRecyclerView.setRefreshing(true);
        sort = event.sort;
        distillate = event.distillate;
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startSearch(SearchEvent event) {    // 结果页刷新
        // Same flow as a selection change, but it keeps the current sort and filter and replaces
        // only the key.
        mRecyclerView.setRefreshing(true);
        this.key = event.key;
        onRefresh();
    }

    @Override
    public void onItemClick(int position) {
        SearchResult.Book item = mAdapter.getItem(position);
        // The book id is sent as a string, and the list position is passed along with it.
        BookDetailActivity.startActivity(mContext, item.book_id+"", item.book_name, position);
    }

    @Override
    public void showSearchResultList(SearchResult searchResult) {
        ((SearchResultListAdapter) mAdapter).setKey(key);
        // When full_match is 1, any header is removed, whatever page this is.
        if (searchResult.full_match == 1) { // 精准匹配
            if (headView != null){
                mAdapter.removeHeader(headView);
                headView = null;
            }
        }else{
            // The header only changes on page 1; later pages leave it alone. Example: not a full
            // match, page 1 with 10 rows and no header means the header is added and the list
            // scrolls to the top; page 1 with 0 rows removes an existing header.
            if (page == 1) { // 第一页
                if (headView == null && searchResult.data.size() > 0) {
                    headView = new BaseRecyclerAdapter.ExtraViewCallback() {
                        @Override
                        public View onCreateView(ViewGroup parent) {
                            return LayoutInflater.from(mContext).inflate(R.layout.head_search_result, parent, false);
                        }

                        @Override
                        public void onBindView(View headerView) {
                            headerViewHolder = new HeaderViewHolder(headerView);
                        }
                    };
                    mAdapter.addHeader(headView);
                    mRecyclerView.scrollToPosition(0);
                }else if (searchResult.data.size() == 0){
                    if (headView != null){
                        mAdapter.removeHeader(headView);
                        headView = null;
                    }
                }
            }
        }

        // Rows are appended in every case, after the header has been handled.
        mAdapter.addAll(searchResult.data);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in initDatas, so no search or selection event reaches a fragment
        // whose view is gone.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
