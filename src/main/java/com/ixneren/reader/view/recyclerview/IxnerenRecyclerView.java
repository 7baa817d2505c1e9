/*
 * Wraps views found in a layout rather than being a view itself. The constructor finds the list,
 * the optional refresh container and the optional empty view, and leaves refresh disabled. setup
 * creates the adapter, wires refresh, load-more and item clicks to a Host, and watches adapter
 * changes. Those changes drive two pieces of state: loadingMore, and the swap between the empty
 * view and the list. loadingMore is set when the last item scrolls into view and cleared when data
 * arrives or on error.
 */
package com.ixneren.reader.view.recyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixneren.reader.R;
import com.ixneren.reader.utils.ToastUtils;
import com.ixneren.reader.view.ListDividerDecoration;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;
import com.ixneren.reader.view.recyclerview.swipe.SwipeItemAnimator;

/**
 * 可下拉刷新、滑到底加载更多的列表。包住布局里的 R.id.swipe_refresh（SwipeRefreshLayout，可缺）、
 * 其中的 R.id.recyclerview 和空数据时显示的 R.id.empty_view（可缺）。
 */
public class IxnerenRecyclerView {

    /** 列表所在界面的回调 */
    public interface Host {
        void onRefresh();

        void onLoadMore();

        void onItemClick(int position);
    }

    private final SwipeRefreshLayout mSwipeRefresh;
    /**
     * Required; the constructor throws without it.
     */
    private final RecyclerView mRecycler;
    /**
     * May be null, in which case updateEmptyView does nothing.
     */
    private View mEmptyView;
    /**
     * Null until setup; the scroll and empty checks read its count.
     */
    private RecyclerView.Adapter mAdapter;
    /**
     * Copied from setup; while false, onLoadMore is never called.
     */
    private boolean loadMoreEnabled;
    /** 已请求下一页、还没有新数据到来 */
    private boolean loadingMore;

    public IxnerenRecyclerView(View root) {
        mSwipeRefresh = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh);
        mRecycler = (RecyclerView) root.findViewById(R.id.recyclerview);
        mEmptyView = root.findViewById(R.id.empty_view);
        if (mRecycler == null) throw new IllegalStateException("layout has no R.id.recyclerview");
        // The scroll listener casts to LinearLayoutManager, so setting another kind of manager
        // later would fail there.
        mRecycler.setLayoutManager(new LinearLayoutManager(root.getContext()));
        mRecycler.setItemAnimator(new SwipeItemAnimator());
        // Pull-to-refresh stays off until setup decides.
        if (mSwipeRefresh != null) mSwipeRefresh.setEnabled(false);
        if (mEmptyView != null) mEmptyView.setVisibility(View.GONE);
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    /** 用 (Context) 构造函数建出适配器并接到列表上，刷新、加载更多和点击都回调 host */
    public <A extends BaseRecyclerAdapter> A setup(Class<A> adapterClass, Context context, final Host host,
                                                   boolean refreshable, boolean loadMoreable) {
        A adapter = BaseRecyclerAdapter.newInstance(adapterClass, context);
        adapter.setItemClickCallback(new BaseRecyclerAdapter.ItemClickCallback() {
            @Override
            public void onItemClick(int position) {
                host.onItemClick(position);
            }
        });
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full data change ends a pending load but leaves the refresh spinner as it is.
                loadingMore = false;
                updateEmptyView();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // New rows end both a pending load and the refresh animation.
                loadingMore = false;
                setRefreshing(false);
                updateEmptyView();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // Removals only affect the empty check; loading state is untouched.
                updateEmptyView();
            }
        });
        mAdapter = adapter;
        mRecycler.setAdapter(adapter);
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setEnabled(refreshable);
            // The listener is null when the list is not refreshable.
            mSwipeRefresh.setOnRefreshListener(refreshable ? new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    host.onRefresh();
                }
            } : null);
        }
        loadMoreEnabled = loadMoreable;
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count, so a list too short to scroll never asks for more.
                if (!loadMoreEnabled || loadingMore || dy <= 0) return;
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Example: with 20 items, last visible index 19 requests the next page;
                // loadingMore then blocks repeats until data or an error arrives.
                if (lm.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1) {
                    loadingMore = true;
                    host.onLoadMore();
                }
            }
        });
        // Sets the first empty or content state before any data arrives.
        updateEmptyView();
        return adapter;
    }

    /** 刷新开始：之后又可以加载更多 */
    public void resetLoadMore() {
        // Clears the pending flag, so the next scroll to the end can request again.
        loadingMore = false;
    }

    /** 加载失败：停止刷新动画，允许重试 */
    public void loadError() {
        setRefreshing(false);
        loadingMore = false;
        // Clears the flag, so the next scroll to the end retries.
        ToastUtils.showToast("加载失败，请稍后重试");
    }

    public void setRefreshing(boolean refreshing) {
        if (mSwipeRefresh != null) mSwipeRefresh.setRefreshing(refreshing);
    }

    /** 换掉空数据视图：放在原空视图的位置，没有则放在列表旁边 */
    public void setEmptyView(View emptyView) {
        // The old empty view is the anchor; without one, the list or its refresh container is.
        View anchor = mEmptyView != null ? mEmptyView : content();
        ViewGroup parent = (ViewGroup) anchor.getParent();
        // A view can have only one parent, so it is detached first.
        if (emptyView.getParent() != null) ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        int index = parent.indexOfChild(anchor);
        if (anchor == mEmptyView) {
            parent.removeView(anchor);
            // The new view takes the old one's index and layout parameters.
            parent.addView(emptyView, index, anchor.getLayoutParams());
        } else {
            // 与列表共用布局参数，两者不同时显示
            parent.addView(emptyView, index + 1, anchor.getLayoutParams());
        }
        mEmptyView = emptyView;
        updateEmptyView();
    }

    public void setItemDecoration(int color, int height, int paddingLeft, int paddingRight) {
        mRecycler.addItemDecoration(new ListDividerDecoration(color, height, paddingLeft, paddingRight));
    }

    public void scrollToPosition(int position) {
        mRecycler.scrollToPosition(position);
    }

    /** 列表连同刷新容器 */
    private View content() {
        // Hiding the refresh container hides the list with it.
        return mSwipeRefresh != null ? mSwipeRefresh : mRecycler;
    }

    private void updateEmptyView() {
        if (mEmptyView == null || mAdapter == null) return;
        // When empty, the empty view is shown and the content hidden; otherwise the reverse.
        boolean empty = mAdapter.getItemCount() == 0;
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        content().setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
