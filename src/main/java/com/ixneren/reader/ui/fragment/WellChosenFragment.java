/*
 * Shows a paged feed of recommended books in a recycler list, with a carousel header added the
 * first time a response carries carousel data. configViews builds the adapter and asks for the
 * first page. onRefresh and onLoadMore pick the page and pass the presenter a timestamp stored
 * under that page's key. Results come back through showVerticalRecommendList, which appends items
 * and may add the header. showError stores the failure time for the page. The fields page,
 * isBannerLoaded and isRefresh carry state between these calls, and taps on feed rows are routed
 * by view holder type.
 */
package com.ixneren.reader.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseRecycelViewFragment;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.WellChosenData;
import com.ixneren.reader.ui.activity.BookClassifyActivity;
import com.ixneren.reader.ui.activity.BookDetailActivity;
import com.ixneren.reader.ui.activity.JingXuanBooksActivity;
import com.ixneren.reader.ui.activity.RanklistActivity;
import com.ixneren.reader.ui.activity.RanklistTop3Activity;
import com.ixneren.reader.ui.activity.TodayFreeActivity;
import com.ixneren.reader.ui.activity.TopicActivity;
import com.ixneren.reader.ui.activity.WebViewActivity;
import com.ixneren.reader.ui.adapter.NetworkImageHolderView;
import com.ixneren.reader.ui.adapter.WellChosenListAdapter;
import com.ixneren.reader.ui.contract.WellChosenContract;
import com.ixneren.reader.ui.presenter.WellChosenPresenter;
import com.ixneren.reader.utils.AppUtils;
import com.ixneren.reader.utils.IntentFactory;
import com.ixneren.reader.utils.PrefUtils;
import com.ixneren.reader.utils.ScreenUtils;
import com.ixneren.reader.view.CustomBanner;
import com.ixneren.reader.view.SwipeRevealHelper;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;
import com.jakewharton.rxbinding.view.RxView;

import butterknife.Bind;
import rx.functions.Action1;

import java.util.concurrent.TimeUnit;

public class WellChosenFragment extends BaseRecycelViewFragment<WellChosenPresenter, WellChosenData.WellChosenItem> implements WellChosenContract.View {
    /**
     * Also used as the prefix of preference keys, so page 3 reads and writes the key
     * "WellChosenFragmentPAGE3".
     */
    public final static String TAG = WellChosenFragment.class.getSimpleName();

    @Bind(R.id.tvTip)
    TextView tipView;

    /**
     * Stays null until the header is bound, which is why onPause and onResume check it before
     * touching the banner.
     */
    HeaderViewHolder headerViewHolder;
    /**
     * Starts at 0, but the first request always sets it to 1 because isBannerLoaded is still false
     * then.
     */
    private int page = 0;
    /**
     * Set true once the header is added. After that, requests move to the next page instead of
     * restarting at 1, and later responses add no second header.
     */
    private boolean isBannerLoaded;

    /**
     * Set by onRefresh and cleared after the next list arrives. While true, incoming items trigger
     * the count tip and a scroll to the top.
     */
    private boolean isRefresh = false;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_wellchosen;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner's auto-turning while the fragment is not visible.
        if (headerViewHolder != null && headerViewHolder.convenientBanner != null){
            headerViewHolder.convenientBanner.stopTurning();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (headerViewHolder != null && headerViewHolder.convenientBanner != null){
            // Resumes auto-turning with a 6000 ms interval between pages.
            headerViewHolder.convenientBanner.startTurning(6000);
        }
        // Clears any title left on the shared toolbar each time this fragment resumes.
        if (!TextUtils.isEmpty(mCommonToolbar.getTitle())){
            mCommonToolbar.setTitle("");
        }
    }

    @Override
    public void initDatas() {
        // Resetting the flag makes the first request after setup ask for page 1.
        isBannerLoaded = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void configViews() {
        initAdapter(WellChosenListAdapter.class, true, true);

        AppUtils.applyTmAppBgColor(mContext,tipView);

        // Must run after initAdapter, because the response handler appends to mAdapter.
        onRefresh();

        new SwipeRevealHelper(mRecycler, new SwipeRevealHelper.SwipeCallback<WellChosenData.WellChosenItem>() {

            @Override
            public int swipeLeft(WellChosenData.WellChosenItem data) {
                // indexOf matches with equals, so if duplicates exist the first match is removed.
                // When no match is found, -1 is returned and nothing is removed.
                int idx = mAdapter.getAllData().indexOf(data);
                if (idx >= 0) {
                    mAdapter.remove(idx);
                }
                return idx;
            }

            @Override
            public boolean swipeRight(WellChosenData.WellChosenItem data) {
                // Right swipes take no action here and always report true.
                return true;
            }

            // The position is an index into the row's own book list, and the branch is chosen by
            // the holder's runtime type.
            @Override
            public void onClick(Object viewHolder, int position) {
                if (viewHolder instanceof WellChosenListAdapter.RecommendByUserInfoViewHolder) {
                    WellChosenData.WellChosenItem item = ((WellChosenListAdapter.RecommendByUserInfoViewHolder) viewHolder).data;
                    if (item != null) {
                        WellChosenData.Book book = item.lists.get(position);
                        BookDetailActivity.startActivity(mContext, book.book_id + "", book.book_name, 1);
                    }
                } else if (viewHolder instanceof WellChosenListAdapter.RecommendViewHolder) {
                    WellChosenData.WellChosenItem item = ((WellChosenListAdapter.RecommendViewHolder) viewHolder).data;
                    if (item != null) {
                        WellChosenData.Book book = item.lists.get(position);
                        BookDetailActivity.startActivity(mContext, book.book_id + "", book.book_name, 1);
                    }
                } else if (viewHolder instanceof WellChosenListAdapter.RankViewHolder) {
                    WellChosenData.WellChosenItem item = ((WellChosenListAdapter.RankViewHolder) viewHolder).data;
                    if (item != null) {
                        // Positions 0 to 2 open that book. Any other position opens the full
                        // ranking list using the row's params.type and name; for example, position
                        // 3 opens the list.
                        if (position < 3) {
                            WellChosenData.Book book = item.lists.get(position);
                            BookDetailActivity.startActivity(mContext, book.book_id + "", book.book_name, 1);
                        } else {
                            RanklistActivity.startActivity(mContext, item.params.type, item.name);
                        }
                    }
                } else if (viewHolder instanceof WellChosenListAdapter.NormalViewHolder) {
                    WellChosenData.WellChosenItem item = ((WellChosenListAdapter.NormalViewHolder) viewHolder).data;
                    if (item != null) {
                        // Always opens the first book whatever the position, so lists must not be
                        // empty or get(0) throws.
                        WellChosenData.Book book = item.lists.get(0);
                        BookDetailActivity.startActivity(mContext, book.book_id + "", book.book_name, 1);
                    }
                } else if (viewHolder instanceof WellChosenListAdapter.JingXuanViewHolder) {
                    WellChosenData.WellChosenItem item = ((WellChosenListAdapter.JingXuanViewHolder) viewHolder).data;
                    if (item != null) {
                        WellChosenData.Book book = item.lists.get(0);
                        JingXuanBooksActivity.startActivity(mContext);
                    }
                } else if (viewHolder instanceof WellChosenListAdapter.TopicViewHolder) {
                    WellChosenData.WellChosenItem item = ((WellChosenListAdapter.TopicViewHolder) viewHolder).data;
                    if (item != null) {
                        // As with normal rows, only the first book of the topic row is opened.
                        WellChosenData.Book book = item.lists.get(0);
                        BookDetailActivity.startActivity(mContext, book.book_id + "", book.book_name, 1);
                    }
                }
            }

            @Override
            public void onLongClick(WellChosenData.WellChosenItem data) {

            }
        });
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onRefresh(){
        super.onRefresh();
        isRefresh = true;
        if (isBannerLoaded) {
            page ++;
        } else {
            page = 1;
        }
        mPresenter.getVerticalRecommendList(page, PrefUtils.getPrefs().getLong( TAG+"PAGE"+page));
    }

    @Override
    public void onLoadMore(){
        super.onLoadMore();
        if (isBannerLoaded) {
            page ++;
        } else {
            page = 1;
        }
        mPresenter.getVerticalRecommendList(page, PrefUtils.getPrefs().getLong(TAG+"PAGE"+page));
    }

    /**
     * Guards against a call made before the recycler view exists.
     */
    public void gotoTop(){
        if (mRecycler != null) {
            mRecycler.scrollToPosition(0);
        }
    }

    @Override
    public synchronized void showHorizontalRecommendList(final WellChosenData.WellChosenItem item) {
        isBannerLoaded = true;
        mAdapter.addHeader(new BaseRecyclerAdapter.ExtraViewCallback() {

            @Override
            public View onCreateView(ViewGroup parent) {
                // Inflated without a parent and not attached; the adapter places the view itself.
                return getLayoutInflater().inflate(R.layout.head_well_chosen, null, false);
            }

            @Override
            public void onBindView(View view) {
                // A new holder is made on every bind, replacing the one the lifecycle methods use.
                headerViewHolder = new HeaderViewHolder(view);
                headerViewHolder.convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, item.lists).setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        // Type 1 opens book details, and type 2 opens a web page only when a URL
                        // is present, doing nothing otherwise. Any other type falls back to book
                        // details.
                        WellChosenData.Book book = item.lists.get(position);
                        switch (book.type) {
                            case 1:
                                BookDetailActivity.startActivity(mContext, book.book_id + "", book.book_name, 1);
                                break;
                            case 2:
                                if (!TextUtils.isEmpty(book.url)) {
                                    WebViewActivity.startActivity(mContext, book.url);
                                }
                                break;
                            default:
                                BookDetailActivity.startActivity(mContext, book.book_id + "", book.book_name, 1);
                                break;
                        }
                    }
                })
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                        .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
                // A header bound after onResume starts turning here, as onResume would have.
                if (isResumed()) {
                    headerViewHolder.convenientBanner.startTurning(6000);
                }
            }
        });
    }


    @Override
    public void showVerticalRecommendList(WellChosenData data) {
        // A refresh shows a tip with the number of new items, e.g. 10 for ten items, then appends
        // them and jumps to the top.
        if (isRefresh) {
            showTipViewAndDelayClose("为您推荐了" + data.data.size() + "条内容！");
            mAdapter.addAll(data.data);
            mRecycler.scrollToPosition(0);
        } else {
            mAdapter.addAll(data.data);
        }
        // Cleared so that later load-more results are not announced.
        isRefresh = false;

        // Adds the header only the first time carousel data arrives.
        if (data.poll != null && !isBannerLoaded) {
            showHorizontalRecommendList(data.poll);
        }
    }

    @Override
    public void showError(Exception e) {
        // Stores the failure time under the current page's key. The next request for that same
        // page number sends it to the presenter.
        isLoadFinish = true;
        PrefUtils.getPrefs().putLong( TAG+"PAGE"+page, System.currentTimeMillis());
        loaddingError();
    }

    @Override
    public void complete() {
        // Ends the load and hides the pull-to-refresh spinner.
        isLoadFinish = true;
        setRefreshing(false);
    }

    /**
     * Binds the carousel and five shortcut views, using the fragment's context to launch screens.
     */
    class HeaderViewHolder {
        CustomBanner convenientBanner;
        View bookType;
        View freeBook;
        View rankBook;
        View bookList;
        View monthPayment;

        public HeaderViewHolder(View view) {
            convenientBanner = (CustomBanner) view.findViewById(R.id.cus_banner);
            // The height scales 190 px against a 720 px reference width, so a 1080 px screen gives
            // 1080 / 720 × 190 = 285 px.
            int height = (int) ((float) (ScreenUtils.getScreenWidth(mContext) / 720.0) * 190f);
            convenientBanner.setMinimumHeight(height);
            convenientBanner.setCanLoop(true);
            bookType = view.findViewById(R.id.ll_type);
            freeBook = view.findViewById(R.id.ll_free);
            rankBook = view.findViewById(R.id.ll_rank);
            bookList = view.findViewById(R.id.ll_book);
            monthPayment = view.findViewById(R.id.ll_payment_month);

            // throttleFirst passes only the first click in each 500 ms window, so a quick double
            // tap opens one screen.
            RxView.clicks(bookType).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    startActivity(new Intent(mContext, BookClassifyActivity.class));
                }
            });

            RxView.clicks(bookList).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    TopicActivity.startActivity(mContext);
                }
            });

            RxView.clicks(freeBook).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    TodayFreeActivity.startActivity(mContext);
                }
            });

            RxView.clicks(rankBook).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    startActivity(new Intent(mContext, RanklistTop3Activity.class));
                }
            });

            RxView.clicks(monthPayment).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    startActivity(IntentFactory.createMonthPaymentIntent(mContext));
                }
            });
        }
    }

    /**
     * Takes no arguments, so no state is passed in at creation.
     */
    public static WellChosenFragment newInstance() {
        return new WellChosenFragment();
    }


}
