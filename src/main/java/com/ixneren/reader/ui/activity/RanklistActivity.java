/*
 * Shows a ranking screen with four swipeable pages, each a RankListMaleFragment built for the same
 * ranking type, switched through a ViewPager and a fixed TabLayout. A caller starts it through
 * startActivity, which stores the type and title in the intent. initDatas reads them back and sets
 * the header text. configViews uses the type to build the pages, so initDatas must run first. The
 * tab labels come from mTitleList, matched to mViewList by index.
 */
package com.ixneren.reader.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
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
import com.ixneren.reader.ui.fragment.RankListMaleFragment;
import com.ixneren.reader.ui.presenter.RankListPresenter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class RanklistActivity extends BaseActivity {
    /**
     * Intent extra keys shared by startActivity and initDatas; both sides must use these constants
     * or the values are not found.
     */
    public static final String INTENT_ID = "type";
    public static final String INTENT_TITLE = "title";
    @Bind(R.id.tabs)
    TabLayout mTabLayout;
    private int type;
    private String mTitle;
    @Inject
    RankListPresenter rankListPresenter;
    @Bind(R.id.viewPager)
    ViewPager mViewPager;
    /**
     * Tab titles and page fragments are parallel lists: entry i of each describes page i, so they
     * must stay the same length and order.
     */
    List<String> mTitleList = new ArrayList<>();
    List<Fragment> mViewList = new ArrayList<>();
    private LayoutInflater mInflater;
    private View view1;
    private View view2;
    private FragmentPagerAdapter mAdapter;

    @Bind(R.id.tv_title)
    TextView tv_title;

    public static void startActivity(Context context, int type, String title) {
        Intent intent = new Intent(context, RanklistActivity.class).putExtra(INTENT_ID, type).putExtra(INTENT_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard skips detaching when no presenter instance was injected.
        if (rankListPresenter != null)
            rankListPresenter.detachView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ranklist;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);

    }

    @Override
    public void initDatas() {
        // A missing extra falls back to type 1, and a missing title gives null, which setText
        // shows as empty text.
        type = getIntent().getIntExtra(INTENT_ID, 1);
        mTitle = getIntent().getStringExtra(INTENT_TITLE);

        tv_title.setText(mTitle);
    }

    @TargetApi(23)
    @Override
    public void configViews() {
        // Each page gets the same type plus a second argument of 0, 2, 3 or 4, passed through
        // unchanged; the order of these adds fixes the tab order.
        mViewList.add(RankListMaleFragment.newInstance(type, 0));
        mViewList.add(RankListMaleFragment.newInstance(type, 2));
        mViewList.add(RankListMaleFragment.newInstance(type, 3));
        mViewList.add(RankListMaleFragment.newInstance(type, 4));


        // A limit of 4 is at least the page count minus one, so all four fragments stay alive
        // instead of being torn down when the user swipes away from them.
        mViewPager.setOffscreenPageLimit(4);
        // The adapter reads the lists on demand rather than copying them, so mTitleList only has
        // to be filled before the pager first asks for titles, which happens from setAdapter
        // onward.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mViewList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitleList.get(position);
            }

            @Override
            public Fragment getItem(int position) {
                return mViewList.get(position);
            }
        };
        mTitleList.add("全部");
        mTitleList.add("男生");
        mTitleList.add("女生");
        mTitleList.add("个性化");
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // These hand-built tabs are replaced when the layout is tied to the pager below, which
        // rebuilds the tab strip from the adapter's page titles.
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(2)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(3)));
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new RanklistPageChangeListener(this));
        // Linking after setAdapter lets the tabs take their labels from getPageTitle and keeps tab
        // selection and page swipes in step.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(mAdapter);

    }


}
