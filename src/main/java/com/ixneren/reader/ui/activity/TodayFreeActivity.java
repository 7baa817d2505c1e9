/*
 * Screen of free books with a two-option selector at the top. A header holds a banner carousel and
 * a row of three books, and a list follows below. The first request is sent once the header is
 * first bound. Later requests come from selector changes, which pass the selected site to the
 * presenter. Every response reaches showTodayFree, which clears the list, sorts the response
 * sections by type and fills the banner, the three-book row and the list. The site field is shared
 * between the selector callback and showTodayFree, which turns it back into a selector label with
 * site-2.
 */
package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseRVActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.TodayFreeResult;
import com.ixneren.reader.ui.adapter.TodayFreeImageHolderView;
import com.ixneren.reader.ui.adapter.TodayFreeListAdapter;
import com.ixneren.reader.ui.contract.TodayFreeContract;
import com.ixneren.reader.ui.presenter.TodayFreePresenter;
import com.ixneren.reader.view.ChildView;
import com.ixneren.reader.view.CustomBanner;
import com.ixneren.reader.view.SelectionLayout;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.functions.Action1;

public class TodayFreeActivity extends BaseRVActivity<TodayFreeResult.DataBean.ListsBean> implements TodayFreeContract.View {

    public final String TAG = TodayFreeActivity.class.getSimpleName();
    @Inject
    TodayFreePresenter mPresenter;
    @Bind(R.id.childview)
    ChildView mChildView;
    /**
     * Built on the first header bind. showTodayFree writes into it, so it must exist before any
     * response arrives.
     */
    HeaderViewHolder headerViewHolder;

    /**
     * Starts at 2, which maps to siteData index 0, the first option.
     */
    int site = 2;
    List<String> siteData = new ArrayList<>();

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, TodayFreeActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_today_free;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        tv_title.setText("");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {
        // The presenter is attached before any request can be made, because requests start only
        // after the header is bound.
        mPresenter.attachView(this);
        siteData.add("男生限免");
        siteData.add("女生限免");
        mChildView.setData(siteData);
        mChildView.setOnSelectListener(new SelectionLayout.OnSelectListener() {
            @Override
            public void onSelect(int typeId, int position, String name) {
                // Option position maps to site as position+2. This mapping must match the site-2
                // lookups in showTodayFree.
                site = position+2;
                // Example: choosing the second option (position 1) sets site to 3, and
                // showTodayFree later shows siteData.get(1) as the section titles.
                mPresenter.getTodayFree(site);
            }
        });
    }

    @Override
    public void configViews() {
        // The header is added after the adapter exists, because addHeader is called on mAdapter.
        initAdapter(TodayFreeListAdapter.class, false, false);
        mAdapter.addHeader(new BaseRecyclerAdapter.ExtraViewCallback() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return LayoutInflater.from(mContext).inflate(R.layout.head_today_free, parent, false);
            }

            @Override
            public void onBindView(View headView) {
                // onBindView can run more than once. The null check makes sure the holder is built
                // and the first request is sent only on the first bind.
                if (headerViewHolder == null) {
                    headerViewHolder = new HeaderViewHolder(headView);
                    mPresenter.getTodayFree(site);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The guard skips detaching when no presenter was injected.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void showTodayFree(TodayFreeResult data) {
        // Clearing first makes a new site's books replace the old ones; if the response has no
        // type 3 section, the list stays empty.
        mAdapter.clear();
        int pos1 = -1;
        int pos2 = -1;
        int pos3 = -1;
        // Each section falls into one bucket: type 3 fills the list, type 1 fills the banner, and
        // any other type fills the three-book row. When two sections share a bucket, the later
        // index overwrites the earlier one, so only the last one is shown.
        for (int i = 0; i < data.data.size(); i++) {
            TodayFreeResult.DataBean bean = data.data.get(i);
            if (bean.type == 3) {
                pos3 = i;
            } else if (bean.type == 1) {//轮播
                pos1 = i;
            } else {
                pos2 = i;
            }
        }
        if (pos1 >= 0) {
            // Kept final so the banner click listener can look up the tapped page in the same list
            // it displays.
            final List<TodayFreeResult.DataBean.ListsBean> lists = data.data.get(pos1).lists;
            // Shown again after a response without a banner hid it.
            headerViewHolder.banner.setVisibility(View.VISIBLE);
            headerViewHolder.banner.setPages(new CBViewHolderCreator<TodayFreeImageHolderView>() {
                @Override
                public TodayFreeImageHolderView createHolder() {
                    return new TodayFreeImageHolderView();
                }
            }, lists)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            TodayFreeResult.DataBean.ListsBean bean = lists.get(position);
                            BookDetailActivity.startActivity(mContext, bean.book_id + "", bean.book_name, 1);
                        }
                    })
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
        } else {
            // With no banner section the banner is hidden instead of keeping pages from a previous
            // site.
            headerViewHolder.banner.setVisibility(View.GONE);
        }

        if (pos2 >= 0) {
            // Shown again after a response without this row hid it.
            headerViewHolder.ll_second.setVisibility(View.VISIBLE);
            headerViewHolder.divider_1.setVisibility(View.VISIBLE);
            headerViewHolder.divider_2.setVisibility(View.VISIBLE);
            headerViewHolder.tv_second_title.setVisibility(View.VISIBLE);
            // Labels the row with the selected option's text, using the same site-2 mapping as the
            // selector.
            headerViewHolder.tv_second_title.setText(siteData.get(site-2));
            //第一本书
            final TodayFreeResult.DataBean.ListsBean bean1 = data.data.get(pos2).lists.get(0);
            Glide.with(mContext).load(bean1.cover).placeholder(R.drawable.default_cover).into(headerViewHolder.iv_book1);
            headerViewHolder.tv_bookname1.setText(bean1.book_name);
            // throttleFirst lets only the first click in each 500 ms window through, so a quick
            // double tap opens the detail screen once.
            RxView.clicks(headerViewHolder.iv_book1)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            BookDetailActivity.startActivity(mContext, bean1.book_id + "", bean1.book_name, 1);
                        }
                    });
            //第二本书
            final TodayFreeResult.DataBean.ListsBean bean2 = data.data.get(pos2).lists.get(1);
            Glide.with(mContext).load(bean2.cover).placeholder(R.drawable.default_cover).into(headerViewHolder.iv_book2);
            headerViewHolder.tv_bookname2.setText(bean2.book_name);
            RxView.clicks(headerViewHolder.iv_book2)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            BookDetailActivity.startActivity(mContext, bean2.book_id + "", bean2.book_name, 1);
                        }
                    });
            //第三本书
            final TodayFreeResult.DataBean.ListsBean bean3 = data.data.get(pos2).lists.get(2);
            Glide.with(mContext).load(bean3.cover).placeholder(R.drawable.default_cover).into(headerViewHolder.iv_book3);
            headerViewHolder.tv_bookname3.setText(bean3.book_name);
            RxView.clicks(headerViewHolder.iv_book3)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            BookDetailActivity.startActivity(mContext, bean3.book_id + "", bean3.book_name, 1);
                        }
                    });
        } else {
            // Hides the whole row, both dividers around it and its title together, so no empty gap
            // remains.
            headerViewHolder.ll_second.setVisibility(View.GONE);
            headerViewHolder.divider_1.setVisibility(View.GONE);
            headerViewHolder.divider_2.setVisibility(View.GONE);
            headerViewHolder.tv_second_title.setVisibility(View.GONE);
        }

        if (pos3 >= 0) {
            // The list title is updated only when a list section is present; otherwise it keeps
            // its previous text.
            headerViewHolder.tv_third_title.setText(siteData.get(site-2));
            mAdapter.addAll(data.data.get(pos3).lists);
        }
    }

    @Override
    public void showError(Exception e) {

    }

    @Override
    public void complete() {

    }

    @Override
    public void onItemClick(int position) {
        // Opens the detail screen for the tapped list item; book_id is numeric here and is turned
        // into a String for the call.
        TodayFreeResult.DataBean.ListsBean bean = mAdapter.getItem(position);
        BookDetailActivity.startActivity(mContext, bean.book_id + "", bean.book_name, 1);
    }

    /**
     * ButterKnife fills these fields from the inflated header view by ID when the constructor
     * runs.
     */
    static class HeaderViewHolder {
        @Bind(R.id.banner)
        CustomBanner banner;
        @Bind(R.id.iv_book1)
        ImageView iv_book1;
        @Bind(R.id.iv_book2)
        ImageView iv_book2;
        @Bind(R.id.iv_book3)
        ImageView iv_book3;
        @Bind(R.id.divider_1)
        View divider_1;
        @Bind(R.id.divider_2)
        View divider_2;
        @Bind(R.id.divider_3)
        View divider_3;
        @Bind(R.id.tv_bookname1)
        TextView tv_bookname1;
        @Bind(R.id.tv_bookname2)
        TextView tv_bookname2;
        @Bind(R.id.tv_bookname3)
        TextView tv_bookname3;
        @Bind(R.id.ll_second)
        View ll_second;
        @Bind(R.id.tv_second_title)
        TextView tv_second_title;
        @Bind(R.id.tv_third_title)
        TextView tv_third_title;


        public HeaderViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

}
