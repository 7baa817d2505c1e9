/*
 * Pager of three red-packet rank lists for one book, opened with a book id string, an optional
 * title and an index. configViews parses the id and builds one RewardRankListFragment per tab, all
 * with the same type. It then sets the pager's adapter and binds the tab strip to the pager.
 */
package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import butterknife.Bind;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.ui.adapter.ViewPageSlideAdapter;
import com.ixneren.reader.ui.fragment.RewardRankListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 一本书的红包榜：周榜、月榜、总榜三页，每页一个 RewardRankListFragment。
 * index 作为榜单类型 type 传给每一页，time 依次为 1 周、2 月、3 总。
 */
public class RewardRanklistActivity extends BaseActivity {
    public static final String INTENT_ID = "bookId";
    /**
     * Optional: a missing or empty title falls back to the default "红包榜" label.
     */
    public static final String INTENT_TITLE = "title";
    public static final String INTENT_INDEX = "index";

    @Bind(R.id.tabs)
    TabLayout mTabLayout;
    @Bind(R.id.viewPager)
    ViewPager mViewPager;

    public static void startActivity(Context context, String bookId, String title, int index) {
        context.startActivity(new Intent(context, RewardRanklistActivity.class)
                .putExtra(INTENT_ID, bookId)
                .putExtra(INTENT_TITLE, title)
                .putExtra(INTENT_INDEX, index));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ranklist;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
    }

    @Override
    public void initToolBar() {
        String title = getIntent().getStringExtra(INTENT_TITLE);
        mCommonToolbar.setTitle("");
        tv_title.setText(TextUtils.isEmpty(title) ? "红包榜" : title);
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {
    }

    @Override
    public void configViews() {
        long bookId;
        // The id arrives as a string. A non-numeric string falls back to 0, and so does a missing
        // one, because parseLong throws NumberFormatException for null as well.
        try {
            bookId = Long.parseLong(getIntent().getStringExtra(INTENT_ID));
        } catch (NumberFormatException e) {
            bookId = 0;
        }
        // Defaults to 1 when the intent has no index.
        int type = getIntent().getIntExtra(INTENT_INDEX, 1);
        List<String> titles = new ArrayList<>();
        titles.add("周榜");
        titles.add("月榜");
        titles.add("总榜");
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            // i + 1 maps tab positions 0, 1, 2 to time 1, 2, 3.
            fragments.add(RewardRankListFragment.newInstance(bookId, type, i + 1));
        }
        // A limit equal to the page count keeps the other pages' fragments alive instead of
        // letting the pager release them when they scroll out of range.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAdapter(new ViewPageSlideAdapter(getSupportFragmentManager(), fragments, titles));
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The tabs are built from the pager's adapter and its page titles, so the adapter must be
        // set before this call.
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
