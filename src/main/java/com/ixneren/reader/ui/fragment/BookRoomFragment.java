/*
 * Shows a list of book categories. configViews starts the first load through the same listener
 * that the swipe-refresh gesture uses, so both paths make the same presenter request. The
 * presenter then calls back showBookRoomList with the data, followed by complete or showError,
 * which end the refresh spinner. The presenter is attached in attachView and detached in
 * onDestroyView.
 */
package com.ixneren.reader.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseFragment;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.CategoryList;
import com.ixneren.reader.ui.activity.BookRoomTwoLevelActivity;
import com.ixneren.reader.ui.adapter.BookRoomRecyclerViewAdapter;
import com.ixneren.reader.ui.contract.BookRoomContract;
import com.ixneren.reader.ui.presenter.BookRoomPresenter;
import com.ixneren.reader.utils.AppUtils;
import com.ixneren.reader.view.recyclerview.swipe.IxnerenSwipeRefreshLayout;
import com.ixneren.reader.view.recyclerview.swipe.OnRefreshListener;

import javax.inject.Inject;

public class BookRoomFragment extends BaseFragment implements BookRoomContract.View {
    public static final String TAG = BookRoomFragment.class.getSimpleName();
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.swiperefreshlayout)
    IxnerenSwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.topbar)
    View topbar;
    @Inject
    BookRoomPresenter bookRoomPresenter;
    private OnRefreshListener listener;


    /**
     * Static helper that opens BookRoomTwoLevelActivity from the given Context, with no extras
     * added to the intent.
     */
    public static void startActivity(Context mContext) {
        mContext.startActivity(new Intent(mContext, BookRoomTwoLevelActivity.class));
    }

    @OnClick(R.id.btnClose)
    public void closeActivity() {
        // Finishes the host only when the context is an Activity. With any other context the close
        // button does nothing.
        if (mContext instanceof Activity) ((Activity) mContext).finish();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_bookroom;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void attachView() {
        bookRoomPresenter.attachView(this);
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void configViews() {
        // The background comes from the appBg theme attribute resolved against the context, so the
        // top bar follows the active theme.
        topbar.setBackgroundResource(AppUtils.resolveAttrResourceId(mContext, R.attr.appBg));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The listener is kept in a field so configViews can call the same refresh directly,
        // without waiting for a pull gesture.
        listener = new OnRefreshListener() {
            @Override
            public void onRefresh() {
                bookRoomPresenter.getBookRoomList();
            }
        };
        swipeRefreshLayout.setOnRefreshListener(listener);
        // post defers the call to a later pass of the UI message queue. By then the request
        // started below may already have ended, and the isLoadFinish check keeps the spinner from
        // turning on after the load has finished.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (!BookRoomFragment.this.isLoadFinish)
                    swipeRefreshLayout.setRefreshing(true);
            }
        });
        // Registering the listener does not fire it, so this call starts the first load.
        listener.onRefresh();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the presenter once the views are gone. The null check covers a presenter that
        // was never injected.
        if (bookRoomPresenter != null) bookRoomPresenter.detachView();
    }

    @Override
    public void showBookRoomList(CategoryList data) {
        // Each result installs a new adapter built from the data, so a refresh replaces the old
        // list rather than appending to it.
        recyclerView.setAdapter(new BookRoomRecyclerViewAdapter(mContext, data));
    }


    @Override
    public void showError(Exception e) {
        // Both end paths set isLoadFinish before stopping the spinner. That flag is what the
        // posted runnable in configViews checks.
        isLoadFinish = true;
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void complete() {
        isLoadFinish = true;
        swipeRefreshLayout.setRefreshing(false);
    }

    public static BookRoomFragment newInstance() {
        return new BookRoomFragment();
    }
}
