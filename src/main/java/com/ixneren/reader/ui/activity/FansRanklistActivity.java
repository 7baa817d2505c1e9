/*
 * Reads the book id from the Intent and parses it to a long. It then builds a ViewPager whose
 * FragmentPagerAdapter serves three fragments from mViewList, with tab titles taken from
 * mTitleList in the same order. The toolbar shows a fixed label, not the title extra. mTitleList
 * is filled after the adapter is created but before the tab layout reads page titles, so every
 * page has a title when the tabs are built.
 */
package com.ixneren.reader.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.ui.fragment.FansRankListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans ranking for one book, with three pages (week, month, total). Each page is a
 * FansRankListFragment for the same book id and its period.
 */
public class FansRanklistActivity extends BaseActivity {

    public static final String INTENT_ID = "bookId";        // 参数1 id
    public static final String INTENT_TITLE = "title";          // 参数2 title
    public static final String INTENT_INDEX = "index";

    private String bookId;
    private String title;
    private int index;


    public static void startActivity(Context context, String id, String title, int index) {
        context.startActivity(new Intent(context, FansRanklistActivity.class)
                .putExtra(FansRanklistActivity.INTENT_ID, id)
                .putExtra(FansRanklistActivity.INTENT_TITLE, title)
                .putExtra(FansRanklistActivity.INTENT_INDEX, index)
        );
    }
    private LayoutInflater mInflater;
    private FragmentPagerAdapter mAdapter;
    List<String> mTitleList = new ArrayList<>();
    List<Fragment> mViewList = new ArrayList<>();
    @Bind(R.id.tabs)
    TabLayout mTabLayout;
    @Bind(R.id.viewPager)
    ViewPager mViewPager;
    @Bind(R.id.tv_title)
    TextView tv_title;

    private View view1;
    private View view2;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ranklist;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public void initToolBar() {

        mCommonToolbar.setTitle("");
        tv_title.setText("红包榜");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {

    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void configViews() {
        bookId = getIntent().getStringExtra(INTENT_ID);
        title = getIntent().getStringExtra(INTENT_TITLE);
        // Defaults to 0 when no index extra was sent.
        index = getIntent().getIntExtra(INTENT_INDEX, 0);
        // Long.parseLong throws NumberFormatException if the id extra is missing (null) or not a
        // decimal number, such as "12a".
        long bookId_l = Long.parseLong(bookId);
        // One fragment per period: 1 week, 2 month, 3 total.
        mViewList.add(FansRankListFragment.newInstance(bookId_l, 1));
        mViewList.add(FansRankListFragment.newInstance(bookId_l, 2));
        mViewList.add(FansRankListFragment.newInstance(bookId_l, 3));
        // FragmentPagerAdapter calls getItem only when the fragment manager has no fragment for
        // that position yet; the instances come from mViewList.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mViewList.get(position);
            }

            @Override
            public int getCount() {

                return mViewList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {

                // Indexes mTitleList by page position, so there must be as many titles as
                // fragments, three of each here.
                return mTitleList.get(position);
            }
        };
        // Order must match mViewList: week, month, total.
        mTitleList.add("周榜");
        mTitleList.add("月榜");
        mTitleList.add("总榜");
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager rebuilds the tabs from the adapter and removes these two hand-added
        // ones, which leaves one tab per page, three in all.
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabLayout.setupWithViewPager(mViewPager);
        // Rebuilds the tabs again from the same adapter, so the result is still one tab per page.
        mTabLayout.setTabsFromPagerAdapter(mAdapter);
    }
}
