/*
 * Builds a scrollable book detail page from one BookDetail response. The constructor decides once
 * which sections appear and in what order, storing their view-type codes in typeList.
 * getItemViewType reads those codes by position, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder hands the shared BookDetail to that holder's bindData. Each holder fills
 * its views from that object and wires throttled RxView click streams that open other activities
 * using ids taken from it or from the hosting activity.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ixneren.reader.R;
import com.ixneren.reader.model.AcountInfoResult;
import com.ixneren.reader.model.BookDetail;
import com.ixneren.reader.ui.activity.AuthorBooksActivity;
import com.ixneren.reader.ui.activity.AuthorPageActivity;
import com.ixneren.reader.ui.activity.BookCommentAreaActivity;
import com.ixneren.reader.ui.activity.BookCommentDetailActivity;
import com.ixneren.reader.ui.activity.BookDetailActivity;
import com.ixneren.reader.ui.activity.BookDirectoryActivity;
import com.ixneren.reader.ui.activity.CommentBookActivity;
import com.ixneren.reader.ui.activity.LoginActivity;
import com.ixneren.reader.ui.activity.ReaderMainActivity;
import com.ixneren.reader.ui.activity.ReaderPageActivity;
import com.ixneren.reader.ui.activity.RewardRanklistActivity;
import com.ixneren.reader.ui.dialog.OpenVipDialog;
import com.ixneren.reader.utils.AppConstants;
import com.ixneren.reader.utils.AppUtils;
import com.ixneren.reader.utils.PrefUtils;
import com.ixneren.reader.utils.ToastUtils;
import com.ixneren.reader.utils.UserManager;
import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;
import com.yuyh.easyadapter.glide.GlideCircleTransform;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Nothing in this class changes bookDetail or typeList after construction, so the set of rows is
 * fixed for the adapter's life and different data needs a new adapter.
 */
public class BookDetailRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The single response every section reads from; rows are sections of this one object, not
     * entries of a per-position item list.
     */
    private BookDetail bookDetail;

    private LayoutInflater mLayoutInflater;// 在构造函数中实例化

    /**
     * Ordered ITEM_TYPE codes, one per row: its size is the item count and index i is the type of
     * row i, so this list is the only mapping from adapter positions to sections.
     */
    private List<Integer> typeList = new ArrayList<>();

    /**
     * Passed to every holder; several click handlers cast it to BookDetailActivity to read the
     * book id or the handler, so this adapter expects to be hosted by that activity.
     */
    private Context context;

    /**
     * The order of the add calls is the on-screen order. Example: data present, comment.total 5,
     * two author books and a non-null recommend list give [6, 0, 1, 5, 3, 4], six rows.
     * readerBookDetail and its comment field must be non-null, since both are read here.
     */
    public BookDetailRecyclerViewAdapter(Context context, BookDetail readerBookDetail) {
        bookDetail = readerBookDetail;
        // Both header rows depend only on data being present and are added as a pair, the cover
        // header before the intro header.
        if (readerBookDetail.data != null) {
            typeList.add(ITEM_TYPE.HEADER0);
            typeList.add(ITEM_TYPE.HEADER);
        }
        // The row is added only for a positive total; the holder then draws entries from
        // comment.lists, which may hold fewer items than total.
        if (bookDetail.comment.total > 0) {
            typeList.add(ITEM_TYPE.COMMENT);
        }
        if (null != bookDetail.author_book && bookDetail.author_book.size() > 0) {
            // One or two books pick the single-book layout, which shows only the first book; three
            // or more pick the three-slot row. Example: two books give AUTHOR_WRITE_OTHER_ONE and
            // the second book is not shown.
            if (bookDetail.author_book.size() < 3) {
                typeList.add(ITEM_TYPE.AUTHOR_WRITE_OTHER_ONE);
            } else {
                typeList.add(ITEM_TYPE.AUTHOR_WRITE_OTHER);
            }
        }
        // Only null is checked, so an empty recommend list still adds the row; changeData then
        // fills none of its slots.
        if (null != bookDetail.recommend) {
            typeList.add(ITEM_TYPE.BOOKFRIEND_READER_OTHER);
        }
        // The info row is added unconditionally and last, so even a response with null data yields
        // one row.
        typeList.add(ITEM_TYPE.MORE_INFO);
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each ITEM_TYPE code is matched to its layout and holder; any code that matches none of
        // the tests, MORE_INFO included, falls through to the info holder.
        return viewType == ITEM_TYPE.HEADER ? new DetailHeaderHolder(mLayoutInflater.inflate(R.layout.item_bookdetail_header, parent, false)) :
                viewType == ITEM_TYPE.HEADER0 ? new DetailHeader0Holder(mLayoutInflater.inflate(R.layout.item_bookdetail_header_0, parent, false)) :
                        viewType == ITEM_TYPE.COMMENT ? new ItemCommentHolder(mLayoutInflater.inflate(R.layout.item_bookdetail_comment, parent, false)) :
                                viewType == ITEM_TYPE.AUTHOR_WRITE_OTHER ? new ItemAuthorWriteOtherHolder(mLayoutInflater.inflate(R.layout.item_bookdetail_author_write_other, parent, false)) :
                                        viewType == ITEM_TYPE.AUTHOR_WRITE_OTHER_ONE ? new ItemAuthorWriteOtherOneHolder(mLayoutInflater.inflate(R.layout.item_author_write_other_one, parent, false)) :
                                                viewType == ITEM_TYPE.BOOKFRIEND_READER_OTHER ? new ItemBookfriendReadOtherHolder(mLayoutInflater.inflate(R.layout.item_bookdetail_bookfriend_reader_other, parent, false)) :
                                                        new ItemMoreInforHolder(mLayoutInflater.inflate(R.layout.item_bookdetail_moreinfo, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class rather than by position; only DetailHeaderHolder receives
        // the position, and its bindData does not read it.
        if (holder instanceof DetailHeaderHolder) {
            ((DetailHeaderHolder) holder).bindData(context, bookDetail, position);
        } else if (holder instanceof DetailHeader0Holder) {
            ((DetailHeader0Holder) holder).bindData(context, bookDetail);
        } else if (holder instanceof ItemCommentHolder) {
            ((ItemCommentHolder) holder).bindData(context, bookDetail);
        } else if (holder instanceof ItemMoreInforHolder) {
            ((ItemMoreInforHolder) holder).bindData(context, bookDetail);
        } else if (holder instanceof ItemAuthorWriteOtherHolder) {
            ((ItemAuthorWriteOtherHolder) holder).bindData(context, bookDetail);
        } else if (holder instanceof ItemAuthorWriteOtherOneHolder) {
            ((ItemAuthorWriteOtherOneHolder) holder).bindData(context, bookDetail);
        } else if (holder instanceof ItemBookfriendReadOtherHolder) {
            ((ItemBookfriendReadOtherHolder) holder).bindData(context, bookDetail);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position indexes typeList directly, so it must be below getItemCount, which
        // RecyclerView guarantees.
        return typeList.get(position);
    }

    @Override
    public int getItemCount() {
        // A null bookDetail reports no rows; otherwise the count is the number of sections chosen
        // in the constructor.
        return bookDetail == null ? 0 : typeList.size();
    }

    private void orderCommentItem() {

    }

    /**
     * Codes are compared with == in onCreateViewHolder, so they must stay distinct; their numeric
     * order does not affect the row order, which comes only from the constructor (HEADER0 is 6 yet
     * comes first). SOURCE retention keeps the annotation out of the class file; only the int
     * constants are used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ITEM_TYPE {
        int HEADER = 0;
        int COMMENT = 1;
        int AUTHOR_WRITE_OTHER = 2;
        int BOOKFRIEND_READER_OTHER = 3;
        int MORE_INFO = 4;
        int AUTHOR_WRITE_OTHER_ONE = 5;
        int HEADER0 = 6;
    }

    /**
     * Shows a window of up to three books from detail.recommend beginning at index start, with a
     * change button that moves the window forward.
     */
    public class ItemBookfriendReadOtherHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_first)
        ImageView iv_top1;
        @Bind(R.id.tv_bookname1)
        TextView tv_bookname1;
        @Bind(R.id.tv_author1)
        TextView tv_author1;
        @Bind(R.id.view1)
        View view1;
        @Bind(R.id.iv_second)
        ImageView iv_top2;
        @Bind(R.id.tv_bookname2)
        TextView tv_bookname2;
        @Bind(R.id.tv_author2)
        TextView tv_author2;
        @Bind(R.id.view2)
        View view2;
        @Bind(R.id.iv_three)
        ImageView iv_top3;
        @Bind(R.id.tv_bookname3)
        TextView tv_bookname3;
        @Bind(R.id.tv_author3)
        TextView tv_author3;
        @Bind(R.id.view3)
        View view3;
        @Bind(R.id.tv_change)
        TextView tv_change;

        public ItemBookfriendReadOtherHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Index of the first book in the current window. It lives on the holder, so it keeps its
         * value when the same holder is bound again and only returns to 0 through the wrap in the
         * change handler.
         */
        int start = 0;

        /**
         * Slot k (0 to 2) is filled from recommend[start + k] only when that index exists; slots
         * past the end of the list are left as they were. Example: seven books and start 6 fill
         * only the first slot with book 6.
         */
        public void changeData(Context context, BookDetail detail) {
            int size = detail.recommend.size();
            List<BookDetail.RecommendBean> data = detail.recommend;
            if (size > start + 0) {
                BookDetail.RecommendBean bean = data.get(start + 0);
                Glide.with(context)
                        .load(bean.cover)
                        .placeholder(R.drawable.default_cover)
                        .into(iv_top1);
                tv_bookname1.setText(bean.title);
                tv_author1.setText(bean.author_name);
                // A tap opens the detail page of the book shown in that slot; throttleFirst drops
                // further taps within 1000 ms so a double tap opens one screen.
                RxView.clicks(view1)
                        .throttleFirst(1000, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                BookDetailActivity.startActivity(context, bean.book_id + "", bean.title, 1);
                            }
                        });
            }
            if (size > start + 1) {
                BookDetail.RecommendBean bean = data.get(start + 1);
                Glide.with(context)
                        .load(bean.cover)
                        .placeholder(R.drawable.default_cover)
                        .into(iv_top2);
                tv_bookname2.setText(bean.title);
                tv_author2.setText(bean.author_name);
                RxView.clicks(view2)
                        .throttleFirst(1000, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                BookDetailActivity.startActivity(context, bean.book_id + "", bean.title, 1);
                            }
                        });
            }
            if (size > start + 2) {
                BookDetail.RecommendBean bean = data.get(start + 2);
                Glide.with(context)
                        .load(bean.cover)
                        .placeholder(R.drawable.default_cover)
                        .into(iv_top3);
                tv_bookname3.setText(bean.title);
                tv_author3.setText(bean.author_name);
                RxView.clicks(view3)
                        .throttleFirst(1000, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                BookDetailActivity.startActivity(context, bean.book_id + "", bean.title, 1);
                            }
                        });
            }
        }

        /**
         * Wires the change button first, then draws the window at the current start, so a rebind
         * shows the same window as before.
         */
        public void bindData(Context context, BookDetail detail) {
            // 换一批：每次后移三本，到末尾后从头开始
            RxView.clicks(tv_change)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // Example with seven books: start goes 0, 3, 6, then 9 is not below 7
                            // and wraps to 0. With six books, 6 is not below 6 and wraps at once,
                            // so only two windows are shown.
                            start = start + 3;
                            if (start >= detail.recommend.size()) {
                                start = 0;
                            }
                            changeData(context, detail);
                        }
                    });
            changeData(context, detail);
        }
    }

    /**
     * Single-book layout used when the author has one or two other books; it shows the first one
     * with its category, status and intro, and the whole row is the tap target.
     */
    public class ItemAuthorWriteOtherOneHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.book_cover)
        ImageView iv_top1;
        @Bind(R.id.book_name)
        TextView tv_bookname1;
        @Bind(R.id.book_author)
        TextView tv_author1;
        @Bind(R.id.book_info)
        TextView tv_info;

        public ItemAuthorWriteOtherOneHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(Context context, BookDetail detail) {
            if (detail.author_book.size() > 0) {
                BookDetail.AuthorBookBean bean = detail.author_book.get(0);
                Glide.with(context)
                        .load(bean.cover)
                        .placeholder(R.drawable.default_cover)
                        .into(iv_top1);
                tv_bookname1.setText(bean.book_name);
                // The second line joins the first-level category with a status label: "03" shows
                // 完结 and any other value, null included, shows 连载中, the same rule as the cover
                // header.
                tv_author1.setText(bean.category_name_1 + " | " + ("03".equals(bean.book_status) ? "完结" : "连载中"));
                tv_info.setText(bean.intro);
                RxView.clicks(itemView)
                        .throttleFirst(1000, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                // Author books open by their id field, whereas recommendations
                                // open by book_id.
                                BookDetailActivity.startActivity(context, bean.id + "", bean.book_name, 1);
                            }
                        });
            }
        }
    }

    /**
     * Three-slot row for the author's other books; the constructor picks it only for three or more
     * books, and the size checks below still guard each slot.
     */
    public class ItemAuthorWriteOtherHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_more)
        TextView tv_more;
        @Bind(R.id.iv_first)
        ImageView iv_top1;
        @Bind(R.id.tv_bookname1)
        TextView tv_bookname1;
        @Bind(R.id.tv_author1)
        TextView tv_author1;
        @Bind(R.id.view1)
        View view1;
        @Bind(R.id.iv_second)
        ImageView iv_top2;
        @Bind(R.id.tv_bookname2)
        TextView tv_bookname2;
        @Bind(R.id.tv_author2)
        TextView tv_author2;
        @Bind(R.id.view2)
        View view2;
        @Bind(R.id.iv_three)
        ImageView iv_top3;
        @Bind(R.id.tv_bookname3)
        TextView tv_bookname3;
        @Bind(R.id.tv_author3)
        TextView tv_author3;
        @Bind(R.id.view3)
        View view3;

        public ItemAuthorWriteOtherHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The more button opens the author page with uid and nick name from author_info, which
         * must be non-null when tapped.
         */
        public void bindData(Context context, BookDetail detail) {
            // 监听 点击更多事件，则直接跳到 作者页面
            RxView.clicks(tv_more)
                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            AuthorPageActivity.startActivity(context, detail.author_info.uid + "", detail.author_info.nick_name, 1);
                        }
                    });
            int size = detail.author_book.size();
            List<BookDetail.AuthorBookBean> data = detail.author_book;
            if (size > 0) {
                BookDetail.AuthorBookBean bean = data.get(0);
                Glide.with(context)
                        .load(bean.cover)
                        .placeholder(R.drawable.default_cover)
                        .into(iv_top1);
                tv_bookname1.setText(bean.book_name);
                tv_author1.setText(bean.author_name);
                RxView.clicks(view1)
                        .throttleFirst(1000, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                BookDetailActivity.startActivity(context, bean.id + "", bean.book_name, 1);
                            }
                        });
            }
            if (size > 1) {
                BookDetail.AuthorBookBean bean = data.get(1);
                Glide.with(context)
                        .load(bean.cover)
                        .placeholder(R.drawable.default_cover)
                        .into(iv_top2);
                tv_bookname2.setText(bean.book_name);
                tv_author2.setText(bean.author_name);
                RxView.clicks(view2)
                        .throttleFirst(1000, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                BookDetailActivity.startActivity(context, bean.id + "", bean.book_name, 1);
                            }
                        });
            }
            if (size > 2) {
                BookDetail.AuthorBookBean bean = data.get(2);
                Glide.with(context)
                        .load(bean.cover)
                        .placeholder(R.drawable.default_cover)
                        .into(iv_top3);
                tv_bookname3.setText(bean.book_name);
                tv_author3.setText(bean.author_name);
                RxView.clicks(view3)
                        .throttleFirst(1000, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                BookDetailActivity.startActivity(context, bean.id + "", bean.book_name, 1);
                            }
                        });
            }

        }
    }

    public class ItemMoreInforHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_publisher)
        TextView tv_publisher;

        public ItemMoreInforHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(Context context, BookDetail detail) {
            tv_publisher.setText("版权：示例书站");
        }
    }

    /**
     * Second header row: the intro text, the latest chapter row, the month-subscription row and
     * buttons for the reward ranking, the directory and rewards.
     */
    public class DetailHeaderHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_bookintro)
        TextView tv_bookintro;
        TextView mTextView;
        @Bind(R.id.tv_hongbao_rank)
        TextView tv_hongbao_rank;
        @Bind(R.id.tv_dashang)
        TextView tv_dashang;
        @Bind(R.id.tv_directory)
        TextView tv_directory;
        @Bind(R.id.rl_new_chapter)
        View rl_new_chapter;
        @Bind(R.id.tv_new_chapter)
        TextView tv_new_chapter;

        @Bind(R.id.tv_new)
        TextView tv_new;
        @Bind(R.id.rl_buymonth)
        View rl_buymonth;

        @Bind(R.id.tv_dredgeMonth)
        View tv_buymonth;

        private boolean collapseLongIntro = true;

        public DetailHeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(Context context, BookDetail detail, int position) {
            AppUtils.applyAppBgStrokeWhiteFill(context, tv_new);
            // Plain newlines would collapse to spaces when parsed as HTML, so they become <br>
            // first to keep the intro's line breaks; intro must be non-null.
            tv_bookintro.setText(Html.fromHtml(detail.data.intro.replace("\n", "<br>")));
            if ("03".equals(detail.data.book_status)) {
            }
            if (detail.comment.total > 10000) {
            }
            // The subscription row applies only when vip is not "N" and is_jingpin is "N", the
            // same case the cover header marks with the monthly badge. It is shown when no account
            // JSON is stored or when the stored account's month_read.status is 0; this method only
            // ever sets it VISIBLE, so its hidden state comes from the layout.
            if (!"N".equals(detail.data.vip) && "N".equals(detail.data.is_jingpin)) {
                String accountInfoString = PrefUtils.getInstance().getString(AppConstants.accountKey);
                if (null == accountInfoString || TextUtils.isEmpty(accountInfoString)) {
                    rl_buymonth.setVisibility(View.VISIBLE);
                } else {
                    // The account is parsed from preferences with Gson on every bind; its data and
                    // month_read fields must be present for the status check.
                    AcountInfoResult accountInfo = new Gson().fromJson(accountInfoString, AcountInfoResult.class);
                    if (accountInfo.data.month_read.status == 0) {
                        rl_buymonth.setVisibility(View.VISIBLE);
                    }
                }
            }
            tv_new_chapter.setText(detail.data.last_update_chapter_name);
            RxView.clicks(tv_buymonth)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // The dialog opens only when hosted by BookDetailActivity, which
                            // supplies the handler and whose simple class name is passed along.
                            if (context instanceof BookDetailActivity) {
                                BookDetailActivity wrapContext = (BookDetailActivity) context;
                                OpenVipDialog.getInstance().showMedalDialog(wrapContext, wrapContext.getHandler(), context.getClass().getSimpleName());
                            }
                        }
                    });
            RxView.clicks(tv_hongbao_rank)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // The book id here comes from the hosting activity, not from detail.
                            RewardRanklistActivity.startActivity(context, ((BookDetailActivity) context).getBookId(), "", 1);
                        }
                    });
            RxView.clicks(rl_new_chapter)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // Opens the reader at the latest chapter's id, with 0 as the last
                            // argument.
                            ReaderMainActivity.startActivity(context, detail.data.book_id, detail.data.last_update_chapter_id, 0);
                        }
                    });

            // The activity's book id is parsed with Long.parseLong, so a non-numeric id throws
            // NumberFormatException on tap.
            RxView.clicks(tv_directory)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {

                            // 监听 目录
                            BookDirectoryActivity.startActivity(context, Long.parseLong(((BookDetailActivity) context).getBookId()), "0");

                        }
                    });

            RxView.clicks(tv_dashang)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {

                            ToastUtils.showToast("打赏功能，暂未开放");
                        }
                    });
        }
    }

    /**
     * Three fixed comment slots reuse one included layout, so their children share ids;
     * ButterKnife binds only the three containers and the constructor looks each child up inside
     * its own container.
     */
    public class ItemCommentHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_write_comment)
        TextView tv_write_comment;

        @Bind(R.id.comment_0_comment_0)
        View comment_1;
        ImageView iv_avatar1;
        TextView tv_username1;
        TextView tv_comment1;
        TextView tv_reply_source1;
        TextView tv_reply_count1;
        FrameLayout avatar_layout1;
        TextView tv_publishtime1;
        @Bind(R.id.comment_0_comment_1)
        View comment_2;
        ImageView iv_avatar2;
        TextView tv_username2;
        TextView tv_comment2;
        TextView tv_reply_source2;
        TextView tv_reply_count2;
        FrameLayout avatar_layout2;
        TextView tv_publishtime2;
        @Bind(R.id.comment_0_comment_2)
        View comment_3;
        ImageView iv_avatar3;
        TextView tv_username3;
        TextView tv_comment3;
        TextView tv_reply_source3;
        TextView tv_reply_count3;
        FrameLayout avatar_layout3;
        TextView tv_publishtime3;
        /**
         * One formatter per holder; created_at is formatted as epoch milliseconds in the device's
         * default time zone.
         */
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        @Bind(R.id.comment_0_more)
        TextView tv_comment_more;

        public ItemCommentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            iv_avatar1 = (ImageView) comment_1.findViewById(R.id.avatar_img); //头像
            tv_username1 = (TextView) comment_1.findViewById(R.id.username); //用户名
            tv_comment1 = (TextView) comment_1.findViewById(R.id.content); //评论内容
            tv_reply_source1 = (TextView) comment_1.findViewById(R.id.tv_reply_source); //来源
            tv_reply_count1 = (TextView) comment_1.findViewById(R.id.reply_text); //回复评论数量
            avatar_layout1 = (FrameLayout) comment_1.findViewById(R.id.avatar_layout); //头像布局
            tv_publishtime1 = (TextView) comment_1.findViewById(R.id.publishtime); //发表时间

            iv_avatar2 = (ImageView) comment_2.findViewById(R.id.avatar_img); //头像
            tv_username2 = (TextView) comment_2.findViewById(R.id.username); //用户名
            tv_comment2 = (TextView) comment_2.findViewById(R.id.content); //评论内容
            tv_reply_source2 = (TextView) comment_2.findViewById(R.id.tv_reply_source); //来源
            tv_reply_count2 = (TextView) comment_2.findViewById(R.id.reply_text); //回复评论数量
            avatar_layout2 = (FrameLayout) comment_2.findViewById(R.id.avatar_layout); //头像布局
            tv_publishtime2 = (TextView) comment_2.findViewById(R.id.publishtime); //发表时间

            iv_avatar3 = (ImageView) comment_3.findViewById(R.id.avatar_img); //头像
            tv_username3 = (TextView) comment_3.findViewById(R.id.username); //用户名
            tv_comment3 = (TextView) comment_3.findViewById(R.id.content); //评论内容
            tv_reply_source3 = (TextView) comment_3.findViewById(R.id.tv_reply_source); //来源
            tv_reply_count3 = (TextView) comment_3.findViewById(R.id.reply_text); //回复评论数量
            avatar_layout3 = (FrameLayout) comment_3.findViewById(R.id.avatar_layout); //头像布局
            tv_publishtime3 = (TextView) comment_3.findViewById(R.id.publishtime); //发表时间
        }

        /**
         * Hides the third slot for two comments and the second and third for one; for zero or
         * three or more it changes nothing, and it never sets a slot back to VISIBLE.
         */
        public void VisibleComment(int size) {
            if (size == 2) { // 当前只有两个
                comment_3.setVisibility(View.GONE);
            } else if (size == 1) {
                comment_3.setVisibility(View.GONE);
                comment_2.setVisibility(View.GONE);
            }
        }

        public void bindData(Context context, BookDetail detail) {
            RxView.clicks(tv_write_comment)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // A uid above 0 counts as logged in and opens the comment editor;
                            // otherwise the login screen opens. getUserInfo and its data must be
                            // non-null.
                            if (UserManager.getInstance().getUserInfo().data.getUid() > 0) {
                                CommentBookActivity.startActivity(context, detail.data.book_id);
                            } else {
                                LoginActivity.startActivity(context);
                            }
                        }
                    });
            // The label uses comment.total, which can exceed the at most three comments drawn
            // below.
            tv_comment_more.setText("查看全部评论(" + detail.comment.total + ")");
            // Only the first three entries of lists are drawn, whatever its size.
            int size = detail.comment.lists.size();
            VisibleComment(size);
            if (size >= 1) {
                BookDetail.CommentBean.ListsBean data = detail.comment.lists.get(0);
                String source = "shuzhan.example";
                // Only platform ids 2 and 4 get their own labels; any other id keeps the default
                // source text. Example: platform_id 4 shows 来自：触屏版.
                switch (data.platform_id) {
                    case 2:
                        source = "客户端";
                        break;
                    case 4:
                        source = "触屏版";
                        break;
                }
                Glide.with(context)
                        .load(data.marks.avatar)
                        .transform(new GlideCircleTransform(context))
                        .into(iv_avatar1);
                tv_username1.setText(data.marks.nick_name);
                tv_comment1.setText(Html.fromHtml(data.summary));
                tv_publishtime1.setText(format.format(data.created_at)); // 毫秒数
                tv_reply_source1.setText("来自：" + source);
                tv_reply_count1.setText(data.reply_count + "");
                // The avatar and the whole slot are separate tap targets: the avatar opens the
                // commenter's page by uid, while the slot opens that comment's detail page.
                RxView.clicks(avatar_layout1)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                // 点击了头像
                                ReaderPageActivity.startActivity(context, data.uid);
                            }
                        });
                RxView.clicks(comment_1)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                // 跳转到 评论回复
                                BookCommentDetailActivity.startActivity(context, data.book_id, data.id + "");
                            }
                        });
            }
            // Same steps as the first slot, for the second entry.
            if (size >= 2) {
                BookDetail.CommentBean.ListsBean data = detail.comment.lists.get(1);
                String source = "shuzhan.example";
                switch (data.platform_id) {
                    case 2:
                        source = "客户端";
                        break;
                    case 4:
                        source = "触屏版";
                        break;
                }
                Glide.with(context)
                        .load(data.marks.avatar)
                        .transform(new GlideCircleTransform(context))
                        .into(iv_avatar2);
                tv_username2.setText(data.marks.nick_name);
                tv_comment2.setText(Html.fromHtml(data.summary));
                tv_publishtime2.setText(format.format(data.created_at));
                tv_reply_source2.setText("来自：" + source);
                tv_reply_count2.setText(data.reply_count + "");
                RxView.clicks(avatar_layout2)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                // 点击了头像
                                ReaderPageActivity.startActivity(context, data.uid);
                            }
                        });
                RxView.clicks(comment_2)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                // 跳转到 评论回复
                                BookCommentDetailActivity.startActivity(context, data.book_id, data.id + "");
                            }
                        });
            }
            // Same steps again, for the third entry; a fourth or later entry is never shown.
            if (size >= 3) {
                BookDetail.CommentBean.ListsBean data = detail.comment.lists.get(2);
                String source = "shuzhan.example";
                switch (data.platform_id) {
                    case 2:
                        source = "客户端";
                        break;
                    case 4:
                        source = "触屏版";
                        break;
                }
                Glide.with(context)
                        .load(data.marks.avatar)
                        .transform(new GlideCircleTransform(context))
                        .into(iv_avatar3);
                tv_username3.setText(data.marks.nick_name);
                tv_comment3.setText(Html.fromHtml(data.summary));
                tv_publishtime3.setText(format.format(data.created_at));
                tv_reply_source3.setText("来自：" + source);
                tv_reply_count3.setText(data.reply_count + "");
                RxView.clicks(avatar_layout3)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                // 点击了头像
                                ReaderPageActivity.startActivity(context, data.uid);
                            }
                        });
                RxView.clicks(comment_3)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                // 跳转到 评论回复
                                BookCommentDetailActivity.startActivity(context, data.book_id, data.id + "");
                            }
                        });
            }
            RxView.clicks(tv_comment_more)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // 跳转到 评论列表
                            BookCommentAreaActivity.startActivity(context, detail.data.book_id);
                        }
                    });
        }
    }

    /**
     * Top header row: cover, title, author, word count, click count, status, type badge, category
     * and latest update time.
     */
    public class DetailHeader0Holder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_cover)
        ImageView iv_cover;
        @Bind(R.id.tv_bookname)
        TextView tv_bookname;
        @Bind(R.id.tv_wordcount)
        TextView tv_wordcount;
        @Bind(R.id.tv_author)
        TextView tv_author;
        @Bind(R.id.iv_book_type)
        ImageView iv_book_type;
        @Bind(R.id.tv_book_status)
        TextView tv_book_status;
        @Bind(R.id.tv_category)
        TextView tv_category;
        @Bind(R.id.tv_reader_number)
        TextView tv_reader_number;
        @Bind(R.id.tv_update_time)
        TextView tv_update_time;


        public DetailHeader0Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(final Context context, final BookDetail detail) {
            tv_author.setText(detail.data.author_name);
            tv_bookname.setText(detail.data.book_name);
            // Counts above 10000 are shown in units of 10000 with at most two decimals. Example:
            // 123456 gives 12.35万字; exactly 10000 is not above the bound and shows 10000字.
            if (detail.data.word_count > 10000) {
                tv_wordcount.setText(new DecimalFormat("##.##").format(detail.data.word_count / 10000D) + "万字");
            } else {
                tv_wordcount.setText(detail.data.word_count + "字");
            }
            // Same rule for clicks: 25000 gives 2.5万, while 9999 shows as 9999.
            if (detail.data.total_click > 10000) {
                tv_reader_number.setText(new DecimalFormat("##.##").format(detail.data.total_click / 10000D) + "万");
            } else {
                tv_reader_number.setText(detail.data.total_click + "");
            }
            if ("03".equals(detail.data.book_status)) {
                tv_book_status.setText("完结");
            } else {
                tv_book_status.setText("连载中");
            }
            // The badge order: any is_jingpin other than "N" gets the featured badge; otherwise a
            // vip of "N" gets the free badge and any other vip the monthly badge.
            if ("N".equals(detail.data.is_jingpin)) { // 非精选
                if ("N".equals(detail.data.vip)) { // 公共版
                    iv_book_type.setImageResource(R.drawable.feed_corner_mark_free);
                } else {
                    iv_book_type.setImageResource(R.drawable.feed_corner_mark_baoyue);
                }
            } else {
                iv_book_type.setImageResource(R.drawable.feed_corner_mark_jingxuan);
            }
            tv_category.setText(detail.data.category_name_2);
            // last_update_chapter_date is formatted as epoch milliseconds with a formatter created
            // on each bind.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            tv_update_time.setText(format.format(detail.data.last_update_chapter_date) + "更新");
            // An author uid above 0 opens the author page with an empty nick name. Otherwise the
            // author's books list opens.
            RxView.clicks(tv_author)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {

                            // 点击作者名，有作者主页则跳到作者页面
                            if (detail.author_info.uid > 0) {
                                AuthorPageActivity.startActivity(context, detail.author_info.uid + "", "", 1);
                            } else {
                                // 没有作者主页，跳转作者所有作品页
                                AuthorBooksActivity.startActivity(context, detail.data.author_id);
                            }
                        }
                    });
            // The cover loads last; the placeholder shows until the image arrives.
            Glide.with(context)
                    .load(detail.data.cover)
                    .placeholder(R.drawable.default_cover)
                    .into(iv_cover);
        }
    }
}
