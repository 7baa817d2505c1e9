/*
 * Builds the end-of-book page for the reader and fills it with recommended books. The constructor
 * injects bookApi and inflates the page with a three-slot recommendation block. One second later
 * it fetches the book detail, and showRecommendBook binds the change button and calls changeData.
 * changeData fills the slots from the recommend list, starting at the shared start index. Each
 * loaded cover posts refresh events on the default EventBus, once right away and again after a
 * delay, and each slot opens its book's detail screen when tapped.
 */
package com.lordalio.module.reader.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.ixneren.reader.R;
import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.model.BookDetail;
import com.ixneren.reader.support.RefreshReadEndPageEvent;
import com.ixneren.reader.ui.activity.BookDetailActivity;
import com.ixneren.reader.ui.activity.ReaderMainActivity;
import com.ixneren.reader.utils.PrefUtils;
import com.ixneren.reader.utils.RxTransformers;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.functions.Action1;

public class BookEndPageView {

    /**
     * Root of the page, built once in initView and handed out by getContentView.
     */
    private View contentView;
    Context context;
    /**
     * Created in initView on the constructing thread, so delayed refresh posts run on that
     * thread's Looper.
     */
    Handler handler ;
    private String bookId;

    /**
     * Inflated recommendation block with three cover, author and title slots and the change
     * button; changeData reads its children by id.
     */
    View otherBook;

    private ViewGroup otherBookContainer;

    public void onDestroy() {
    }

    /**
     * Filled by the inject call in the constructor, which must happen before the delayed fetch
     * runnable uses it.
     */
    @Inject
    BookApi bookApi;

    /**
     * Index into recommend of the book shown in the first slot; the next two slots show start+1
     * and start+2.
     */
    int start = 0;

    class getBookDetailRunnable implements Runnable{

        private String bookId;

        getBookDetailRunnable(String bookId){
            this.bookId = bookId;
        }

        @Override
        public void run() {
            // The second argument is a long read from preferences under the key
            // BookDetailActivity's simple name plus "PAGE"; the result reaches showRecommendBook
            // through onNext.
            bookApi.getBookDetail(bookId,PrefUtils.getPrefs().getLong(BookDetailActivity.class.getSimpleName() + "PAGE")).compose(RxTransformers.applySchedulers()).subscribe(new Observer<BookDetail>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(BookDetail bookApiBookDetail) {
                    showRecommendBook(bookApiBookDetail);

                }
            });
        }
    }

    EventBus eventBus ;
    RefreshReadEndPageEvent refreshReadEndPageEvent;

    /**
     * Injection comes first so bookApi is set by the time the fetch runs.
     */
    public BookEndPageView(Context context, String bookId) {
        this.bookId = bookId;
        this.context = context;
        ReaderApplication.getInstance().getComponent().inject(this);
        initView(context);
        // A separate Handler on the current Looper delays the fetch by 1000 ms; constructing off a
        // Looper thread would throw here.
        new Handler().postDelayed(new getBookDetailRunnable(bookId), 1000);
    }
    /**
     * 显示推荐图书
     */
    final void showRecommendBook(final BookDetail bookApiBookDetail) {
        // throttleFirst keeps only the first tap in each 500 ms window, so a double tap advances
        // start once.
        RxView.clicks(otherBook.findViewById(R.id.tv_change))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The window start wraps to 0 once it reaches or passes the list size (or
                        // there is no list). For example, with 7 books it runs 0, 3, 6, 0.
                        start += 3;
                        if (bookApiBookDetail.recommend == null || start >= bookApiBookDetail.recommend.size()) {
                            start = 0;
                        }
                        changeData(context, bookApiBookDetail, otherBook);
                    }
                });
        // Draws the first window right away using the current start, which is 0 on first display.
        changeData(context, bookApiBookDetail, otherBook);
    }

    /**
     * A null detail or null list leaves the slots untouched. Slot k is filled only when length >
     * start+k. For example, with 7 books and start 6, only the first slot gets book 6.
     */
    final void changeData(final Context context, BookDetail bookApiBookDetail, View otherBook) {
        if (bookApiBookDetail == null || bookApiBookDetail.recommend == null) {
            return;
        }
        final int length = bookApiBookDetail.recommend.size();
        final ImageView first = (ImageView) otherBook.findViewById(R.id.iv_first);
        ImageView second = (ImageView) otherBook.findViewById(R.id.iv_second);
        ImageView three = (ImageView) otherBook.findViewById(R.id.iv_three);

        TextView author_1 = (TextView) otherBook.findViewById(R.id.tv_author1);
        TextView bookName_1 = (TextView) otherBook.findViewById(R.id.tv_bookname1);

        TextView author_2 = (TextView) otherBook.findViewById(R.id.tv_author2);
        TextView bookName_2 = (TextView) otherBook.findViewById(R.id.tv_bookname2);

        TextView author_3 = (TextView) otherBook.findViewById(R.id.tv_author3);
        TextView bookName_3 = (TextView) otherBook.findViewById(R.id.tv_bookname3);

        if (length > start+0){
            final BookDetail.RecommendBean bean = bookApiBookDetail.recommend.get(start+0);
            // The placeholder shows until the cover loads. onResourceReady calls super so the
            // drawable is set, then posts the refresh event now and again 200 ms later. The other
            // slots use 500 and 1000 ms delays.
            Glide.with(context).load(bean.cover).placeholder(R.drawable.default_cover).into(new GlideDrawableImageViewTarget(first){
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);
                    // The same event instance is reused for every refresh post.
                    eventBus.post(refreshReadEndPageEvent);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            eventBus.post(refreshReadEndPageEvent);
                        }
                    },200);
                }
            });
            author_1.setText(bean.author_name);
            bookName_1.setText(bean.title);
            RxView.clicks(first)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // book_id is turned into a String by concatenation before being passed
                            // on.
                            BookDetailActivity.startActivity(context, bean.book_id + "", bean.title, 1);
                        }
                    });
        }
        if (length > start+1){
            final BookDetail.RecommendBean bean = bookApiBookDetail.recommend.get(start+1);
            Glide.with(context).load(bean.cover).placeholder(R.drawable.default_cover).into(new GlideDrawableImageViewTarget(second){
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);
                    eventBus.post(refreshReadEndPageEvent);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            eventBus.post(refreshReadEndPageEvent);
                        }
                    },500);
                }
            });
            author_2.setText(bean.author_name);
            bookName_2.setText(bean.title);
            RxView.clicks(second)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            BookDetailActivity.startActivity(context, bean.book_id + "", bean.title, 1);
                        }
                    });

        }

        if (length > start+2){
            final BookDetail.RecommendBean bean = bookApiBookDetail.recommend.get(start+2);
            Glide.with(context).load(bean.cover).placeholder(R.drawable.default_cover).into(new GlideDrawableImageViewTarget(three){
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                             eventBus.post(refreshReadEndPageEvent);
                        }
                    },1000);
                    eventBus.post(refreshReadEndPageEvent);
                }
            });
            author_3.setText(bean.author_name);
            bookName_3.setText(bean.title);
            RxView.clicks(three)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            BookDetailActivity.startActivity(context, bean.book_id + "", bean.title, 1);
                        }
                    });
        }
        // eventBus is the default bus, so this fresh event goes to the same subscribers as the
        // cover-load posts.
        EventBus.getDefault().post(new RefreshReadEndPageEvent());
    }

    private void initView(final Context context) {
        this.context = context;
        handler = new Handler();
        // Inflated with no parent. The caller attaches the view after getting it from
        // getContentView.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_read_book_end, null);
        otherBookContainer = (ViewGroup) contentView.findViewById(R.id.ll_other_container);
        otherBook = View.inflate(context, R.layout.layout_end_book_recommend, null);
        // The recommendation block is added into the page's container so both show as one tree.
        otherBookContainer.addView(otherBook);
        eventBus = EventBus.getDefault();
        refreshReadEndPageEvent = new RefreshReadEndPageEvent();
        ImageView backButton = (ImageView) contentView.findViewById(R.id.iv_back);
        backButton.setImageResource(R.drawable.btn_back_selector);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity only when the context is a ReaderMainActivity; with any
                // other context the tap does nothing.
                if (context instanceof ReaderMainActivity) {
                    ((ReaderMainActivity) context).finish();
                }
            }
        });
    }

    public View getContentView() {
        // The constructor already builds the view, so this branch rebuilds it only if contentView
        // is still null.
        if (contentView == null) {
            initView(context);
        }
        return contentView;
    }
}
