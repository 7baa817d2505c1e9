/*
 * Shows an author's page full screen, with a transparent status bar and a top bar that gains a
 * background and title once the header scrolls past. configViews reads the extras and wires a
 * SwipeRefreshLayout listener that asks the presenter for the author info, then fires that
 * listener once for the first load. The presenter answers through showBookAuthor, which installs a
 * new adapter, or through showError or complete, which set isLoadFinish and stop the spinner. The
 * presenter is attached in initDatas and detached in onDestroy.
 */
package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.AuthorPageData;
import com.ixneren.reader.ui.adapter.AuthorPageRecyclerViewAdapter;
import com.ixneren.reader.ui.contract.AuthorPageContract;
import com.ixneren.reader.ui.presenter.AuthorPagePresenter;
import com.ixneren.reader.utils.AppUtils;
import com.ixneren.reader.utils.StatusBarUtils;

import javax.inject.Inject;

public class AuthorPageActivity extends BaseActivity implements AuthorPageContract.View {

    public static final String INTENT_ID = "authorId";
    public static final String INTENT_TITLE = "title";
    public static final String INTENT_INDEX = "index";

    @Inject
    AuthorPagePresenter authorPagePresenter;

    @Bind(R.id.iv_right)
    ImageView iv_right;

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.topbar)
    View topbar;

    @Bind(R.id.tv_center)
    TextView tv_title;

    String authorId;

    private String title;

    private int index;

    private SwipeRefreshLayout.OnRefreshListener listener;

    public static void startActivity(Context mContext, String authorId, String authorName, int index) {
        mContext.startActivity(new Intent(mContext, AuthorPageActivity.class)
                .putExtra(INTENT_ID, authorId)
                .putExtra(INTENT_TITLE, authorName)
                .putExtra(INTENT_INDEX, index));
    }


    @Override
    public int getLayoutId() {
        // Clears isNeedSetStatusBar and makes the window full screen, because this screen creates
        // its own status bar view in configViews.
        isNeedSetStatusBar = false;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_author_page;
    }

    @OnClick(R.id.iv_left)
    public void closeActivity() {
        finish();
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void initToolBar() {
    }

    @Override
    public void initDatas() {

        authorPagePresenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        if (authorPagePresenter != null) {
            authorPagePresenter.detachView();
        }
        super.onDestroy();

    }

    @Override
    public void configViews() {

        authorId = getIntent().getStringExtra(INTENT_ID);
        title = getIntent().getStringExtra(INTENT_TITLE);
        index = getIntent().getIntExtra(INTENT_INDEX, 0);

        decodeView = this.getWindow().getDecorView();
        // Alpha 0 makes the status bar view fully transparent, so the header shows behind it.
        statusBarColor = 0x00000000;
        statusBarView = StatusBarUtils.createStatusBarView(this, statusBarColor);
        showStatusBar();
        // Lets the layout extend under the status bar.
        decodeView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        listener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                authorPagePresenter.getAuthorInfo(authorId);

            }
        };
        swipeRefreshLayout.setOnRefreshListener(listener);
        // Posted so setRefreshing runs once the view is laid out; if a response has already set
        // isLoadFinish, the spinner is never shown.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (!isLoadFinish) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }
        });
        // Calls the listener directly for the first load, because only a user swipe fires
        // onRefresh.
        listener.onRefresh();


        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Total vertical scroll offset; getChildAt(0) below is the first child currently
                // laid out, which is the header only while it is on screen.
                int scrolY = AppUtils.getRecyclerScrollY(recyclerView);
                // 滚过头部后给顶栏加背景并显示标题
                if (scrolY >= recyclerView.getChildAt(0).getHeight() - topbar.getHeight()) {
                    // Checking the current background makes each switch happen once per crossing,
                    // not on every scroll event; e.g. a 600 px header under a 150 px bar switches
                    // at 450 px.
                    if (topbar.getBackground() == null) {
                        topbar.setBackgroundResource(AppUtils.resolveAttrResourceId(mContext, R.attr.appBg));
                        tv_title.setText("作者主页");
                    }
                } else {
                    if (topbar.getBackground() != null) {
                        topbar.setBackground(null);
                        tv_title.setText("");
                    }
                }
            }
        });

    }

    @Override
    public void showBookAuthor(AuthorPageData data) {
        // Every response replaces the adapter, so a refresh rebuilds the whole list from the new
        // data.
        recyclerView.setAdapter(new AuthorPageRecyclerViewAdapter(mContext, data));
    }

    @Override
    public void showError(Exception e) {

        // Setting isLoadFinish stops the posted runnable from showing the spinner if the answer
        // arrives before it runs.
        isLoadFinish = true;
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void complete() {
        isLoadFinish = true;
        swipeRefreshLayout.setRefreshing(false);
    }
}
