/*
 * Shows a user's book comments and replies as two swipeable pages under a TopTabIndicator.
 * startActivity passes the user id as an extra, which configViews reads and hands to both page
 * fragments. The titles in mTitleList line up with the fragments in mViewList by index. No
 * component injection takes place, so the presenter field is left unset and onDestroy's null check
 * skips detaching it.
 */
package com.ixneren.reader.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import butterknife.Bind;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.ui.fragment.ReaderBookCommentListFragment;
import com.ixneren.reader.ui.fragment.ReaderCommentReplyListFragment;
import com.ixneren.reader.ui.presenter.ReaderBookCommentPresenter;
import com.ixneren.reader.view.TopTabIndicator;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ReaderAllCommentActivity extends BaseActivity {
    /**
     * Extra key written by startActivity and read back in configViews.
     */
    public static final String INTENT_ID = "userId";
    @Bind(R.id.pageIndicator)
    TopTabIndicator indicator;
    @Inject
    ReaderBookCommentPresenter bookCommentPresenter;
    @Bind(R.id.viewPager)
    ViewPager mViewPager;
    List<String> mTitleList = new ArrayList<>();
    List<Fragment> mViewList = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;
    private long userId;

    public static void startActivity(Context context, long userId) {
        Intent intent = new Intent(context, ReaderAllCommentActivity.class).putExtra(INTENT_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bookCommentPresenter != null)
            bookCommentPresenter.detachView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reader_all_comment;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {

    }

    @TargetApi(23)
    @Override
    public void configViews() {
        // A missing extra yields user id 0, which is still passed to both fragments.
        userId = getIntent().getLongExtra(INTENT_ID, 0);

        // Page order here fixes which title applies to each page: first the book-comment list,
        // then the reply list.
        mViewList.add(ReaderBookCommentListFragment.newInstance(userId));
        mViewList.add(ReaderCommentReplyListFragment.newInstance(userId));

        mAdapter = new ReaderAllCommentPagerAdapter(this, getSupportFragmentManager());
        mTitleList.add("书评");
        mTitleList.add("回复");

        // Both lists are filled before the pager gets its adapter, so pages and titles are
        // complete when the pager first reads them.
        mViewPager.setAdapter(mAdapter);
        mViewPager.setAdapter(mAdapter);
        indicator.setViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ReaderAllCommentPageChangeListener(this));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the reader_comment menu entries, then lets the base class decide the return value
        // that controls whether the menu is shown.
        getMenuInflater().inflate(R.menu.reader_comment, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
