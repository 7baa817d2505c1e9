/*
 * Shows the discover page: four entry rows that open the ranking, topic, free-today and forum
 * screens, and a banner of six fixed books. configViews wires throttled click streams to the rows
 * and then calls load, which builds the banner pages and sizes the banner from the screen width.
 * No presenter or injection is used, so setupActivityComponent, attachView and initDatas stay
 * empty.
 */
package com.ixneren.reader.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Bind;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseFragment;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.DiscoverBanner;
import com.ixneren.reader.ui.activity.BookDetailActivity;
import com.ixneren.reader.ui.activity.RanklistTop3Activity;
import com.ixneren.reader.ui.activity.TodayFreeActivity;
import com.ixneren.reader.ui.activity.TopicActivity;
import com.ixneren.reader.ui.activity.WebViewActivity;
import com.ixneren.reader.ui.adapter.DiscoverImageHolderView;
import com.ixneren.reader.utils.ScreenUtils;
import com.ixneren.reader.view.CustomBanner;
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 发现
 */
public class DiscoverFragment extends BaseFragment {
    public static final String TAG = DiscoverFragment.class.getSimpleName();

    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.rl_ranking)
    RelativeLayout rl_ranking;
    @Bind(R.id.rl_topic)
    View rl_topic;
    @Bind(R.id.rl_free)
    View rl_free;
    @Bind(R.id.rl_forum)
    View rl_forum;
    @Bind(R.id.banner)
    CustomBanner banner;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_discover_main;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }


    @Override
    public void attachView() {

    }

    @Override
    public void initDatas() {

    }

    @Override
    public void configViews() {
        // Clears the toolbar title on this page.
        mCommonToolbar.setTitle("");
        // throttleFirst passes only the first click in each 500 ms window, so a quick double tap
        // opens the screen once.
        RxView.clicks(rl_ranking).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                startActivity(new Intent(mContext, RanklistTop3Activity.class));
            }
        });
        RxView.clicks(rl_topic).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                TopicActivity.startActivity(mContext);
            }
        });
        RxView.clicks(rl_free).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                TodayFreeActivity.startActivity(mContext);
            }
        });
        RxView.clicks(rl_forum).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The forum page opens inside WebViewActivity at a fixed address.
                WebViewActivity.startActivity(mContext,"http://bbs.books.example/portal.php?hmsr=androidapp");
            }
        });
        load();
    }


    private void load() {
        final List<DiscoverBanner> list = new ArrayList<>();
        // ids and title are parallel arrays matched by index. The loop runs over ids.length, so
        // title needs at least as many entries.
        int[] ids = {2389814, 2186907, 1398783, 1352782, 2277996, 2264063};
        String[] title = {"辣手神医", "妖怪公寓", "九星霸体诀", "碎星物语", "从龙记", "末世恋爱法则"};
        for (int i = 0, length = ids.length; i < length; i++) {
            DiscoverBanner bean = new DiscoverBanner();
            bean.book_id = ids[i];
            bean.book_name = title[i];
            // Each cover address is built by placing the book id into a fixed path.
            bean.cover = "http://img.books.example/cmsimg/default/2017/640-170/" + ids[i] + "-640-170.jpg";
            list.add(bean);
        }
        // Keeps a 720:190 ratio against the screen width. For example, a 1080 px wide screen gives
        // 1080 / 720 × 190 = 285 px. The division is done in double, so no integer truncation
        // happens.
        float height = (float) (ScreenUtils.getScreenWidth(mContext) / 720.0) * 190.0F;
        banner.setMinimumHeight((int) height);
        banner.setPages(new CBViewHolderCreator<DiscoverImageHolderView>() {
            @Override
            public DiscoverImageHolderView createHolder() {
                return new DiscoverImageHolderView();
            }
        }, list).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the same final list given to setPages, so a tap maps back
                // to the book shown on that page.
                DiscoverBanner discoverBanner = list.get(position);
                BookDetailActivity.startActivity(mContext, discoverBanner.book_id + "", discoverBanner.book_name, 1);
            }
        }).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
    }


    public static DiscoverFragment newInstance() {
        return new DiscoverFragment();
    }


}
