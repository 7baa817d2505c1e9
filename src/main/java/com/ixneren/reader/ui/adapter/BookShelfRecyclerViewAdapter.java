/*
 * Backs a bookshelf list in which an optional single recommendation row sits above one row per
 * saved book. getItemViewType and getItemCount both depend on whether the recommendation list is
 * non-null and non-empty: if so, position 0 is type 1 and the count grows by one. onBindViewHolder
 * then shifts later positions back by one so book rows index the shelf list from zero. Each holder
 * subscribes throttled click handlers that open a detail or reader screen, and the book row also
 * builds a coarse Chinese "time ago" label from stored timestamps.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ixneren.reader.R;
import com.ixneren.reader.model.UserBookshelfResult;
import com.ixneren.reader.ui.activity.BookDetailActivity;
import com.ixneren.reader.ui.activity.ReaderMainActivity;
import com.ixneren.reader.utils.AppUtils;
import com.jakewharton.rxbinding.view.RxView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

import test.greenDAO.bean.BookShelf;

public class BookShelfRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<BookShelf> mList;
    private RecyclerView mRecyclerView;
    /**
     * Null or empty means no recommendation row is shown; when present, only its first entry is
     * ever displayed.
     */
    private List<UserBookshelfResult.RecommendInfoBean> mRecommendInfo;

    public BookShelfRecyclerViewAdapter(Context context, List<BookShelf> data, RecyclerView recyclerView) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.mList = data;
        this.mRecyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the recommendation layout; any other value, including the type 2 used
        // for books, inflates the shelf item layout.
        return viewType == 1 ? new RecommentViewHolder(mLayoutInflater.inflate(R.layout.bookshelf_recomment_item, parent, false))
                : new Item1ViewHolder(mLayoutInflater.inflate(R.layout.bookshelf_list_item, parent, false));
    }

    /**
     * The full refresh is needed because setting or clearing this list adds or removes the top
     * row, which shifts the position of every book row.
     */
    public void setRecommentInfo(List<UserBookshelfResult.RecommendInfoBean> data) {
        mRecommendInfo = data;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof Item1ViewHolder) {
            Item1ViewHolder viewHolder = (Item1ViewHolder) holder;
            int positionAdjusted = position;
            // Checks position 0 rather than the current position, which is true exactly when the
            // recommendation row exists; with a recommendation and 3 books the count is 4 and
            // positions 1 to 3 map to books 0 to 2.
            if (getItemViewType(0) == 1) {
                positionAdjusted = positionAdjusted - 1;
            }
            viewHolder.bindData(context, mList.get(positionAdjusted));
        } else if (holder instanceof RecommentViewHolder) {
            RecommentViewHolder viewHolder = (RecommentViewHolder) holder;
            viewHolder.bindData(context, mRecommendInfo);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount and onBindViewHolder, which use the same non-empty test to
        // decide whether the extra top row exists.
        if (mRecommendInfo != null && mRecommendInfo.size() > 0) {
            if (position == 0) {
                return 1;
            } else {
                return 2;
            }
        }
        return 2;
    }


    @Override
    public int getItemCount() {
        //推荐只占一行
        int recommendSize = mRecommendInfo != null && mRecommendInfo.size() > 0 ? 1 : 0;
        // The recommendation adds at most one row, however many entries it holds.
        return mList.size() + recommendSize;
    }

    public class RecommentViewHolder extends RecyclerView.ViewHolder  {
        @Bind(R.id.tv_message)
        TextView tv_message;

        public RecommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
        public void bindData(final Context context, List<UserBookshelfResult.RecommendInfoBean> recommendList) {
            // Repeats the non-empty check so a bind with no recommendations leaves the row's text
            // and click handling untouched.
            if (recommendList != null && recommendList.size() > 0) {
                final UserBookshelfResult.RecommendInfoBean bean = recommendList.get(0);
                //去掉推荐语中的换行
                tv_message.setText(bean.intro.replaceAll("\n", ""));
                // A TextView must be selected before a marquee ellipsis scrolls, so this lets a
                // long intro scroll in place.
                tv_message.setSelected(true);
                // throttleFirst passes the first click and drops any others in the next 500 ms, so
                // a quick double tap opens only one screen.
                RxView.clicks(itemView)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                // Concatenating with an empty string turns the numeric book_id
                                // into the String the method takes.
                                BookDetailActivity.startActivity(context, "" + bean.book_id, bean.book_name, 1);
                            }
                        });
            }
        }
    }

    public class Item1ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_cover)
        ImageView iv_cover;
        @Bind(R.id.tv_bookname)
        TextView tv_bookname;
        @Bind(R.id.tv_author)
        TextView tv_author;
        @Bind(R.id.tv_progress)
        TextView tv_progress;
        @Bind(R.id.tv_read_time)
        TextView tv_read_time;
        @Bind(R.id.iv_update)
        ImageView iv_update;

        public Item1ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(final Context context, final BookShelf bookShelf) {

            // Local books are opened by passing the whole BookShelf, while online books are opened
            // by id, chapter id and progress so reading resumes where it stopped.
            RxView.clicks(itemView)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            if (bookShelf.getIsLocalBook()) {
                                ReaderMainActivity.startActivity(context, bookShelf);
                            } else {
                                ReaderMainActivity.startActivity(itemView.getContext(), bookShelf.getBookid(), bookShelf.getChapterid(), bookShelf.getProgress());
                            }
                        }
                    });

            // Only online books get the management dialog; a long press on a local book does
            // nothing.
            RxView.longClicks(itemView)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            if (!bookShelf.getIsLocalBook()) {
                                AppUtils.showManageBookDialog(context, bookShelf);
                            }
                        }
                    });

            long lastReadTime = bookShelf.getLastReaderTime();
            long addShelfTime = bookShelf.getAddShelfTime();
            long now = System.currentTimeMillis();

            long minutesDuration;
            // A positive last-read time wins over the time the book was shelved; integer division
            // truncates, so 119 seconds gives 1 minute.
            if (lastReadTime > 0) {
                //多少分钟前
                minutesDuration = (now - lastReadTime) / 1000 / 60;
            } else {
                //多少分钟前加入书架
                minutesDuration = (now - addShelfTime) / 1000 / 60;
            }
            StringBuilder timeBuilder = new StringBuilder();

            // Branches are tested in order and the first match wins, so the overlapping bounds
            // resolve downward: 10 minutes gives "十分钟内" and 30 gives "半小时内"; 45 minutes fails
            // every earlier range and lands on "一小时内". A negative duration, from a stored time
            // later than now, matches no range and falls to "很久以前", as does anything of 7 days or
            // more.
            if (minutesDuration == 0) {
                timeBuilder.append("刚刚");
            } else if (minutesDuration >= 1 && minutesDuration < 2) {
                timeBuilder.append("一分钟前");
            } else if (minutesDuration >= 2 && minutesDuration < 3) {
                timeBuilder.append("两分钟前");
            } else if (minutesDuration >= 3 && minutesDuration < 4) {
                timeBuilder.append("三分钟前");
            } else if (minutesDuration >= 4 && minutesDuration < 5) {
                timeBuilder.append("四分钟前");
            } else if (minutesDuration >= 5 && minutesDuration < 6) {
                timeBuilder.append("五分钟前");
            } else if (minutesDuration >= 6 && minutesDuration < 11) {
                timeBuilder.append("十分钟内");
            } else if (minutesDuration >= 10 && minutesDuration < 31) {
                timeBuilder.append("半小时内");
            }else if (minutesDuration >= 30 && minutesDuration < 60) {
                timeBuilder.append("一小时内");
            } else if (minutesDuration >= 60 && minutesDuration < 60 * 2) {
                timeBuilder.append("一小时前");
            } else if (minutesDuration >= 60 * 2 && minutesDuration < 60 * 3) {
                timeBuilder.append("两小时前");
            } else if (minutesDuration >= 60 * 3 && minutesDuration < 60 * 4) {
                timeBuilder.append("三小时前");
            } else if (minutesDuration >= 60 * 4 && minutesDuration < 60 * 24) {
                timeBuilder.append("一天内");
            } else if (minutesDuration >= 60 * 24 && minutesDuration < 60 * 24 * 2) {
                timeBuilder.append("两天内");
            } else if (minutesDuration >= 60 * 24 * 2 && minutesDuration < 60 * 24 * 7) {
                timeBuilder.append("一周内");
            } else {
                timeBuilder.append("很久以前");
            }
            // Uses the same source test as the duration so the suffix matches it, giving labels
            // such as "半小时内读过" or "两天内加入".
            if (lastReadTime > 0) {
                timeBuilder.append("读过");
            } else {
                timeBuilder.append("加入");
            }
            // When the book is flagged as updated, the author field shows the latest chapter name
            // instead, and the update badge appears.
            if (bookShelf.getUpdate()) {
                iv_update.setVisibility(View.VISIBLE);
                tv_author.setText(bookShelf.getLastUpdateChatperName());
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not
                // shift between updated and non-updated books.
                iv_update.setVisibility(View.INVISIBLE);
                tv_author.setText(bookShelf.getAuthor());
            }

            tv_read_time.setText(timeBuilder.toString());
            tv_progress.setText("进度：" + bookShelf.getLastReadChapteridName());
            tv_bookname.setText(bookShelf.getBookname());
            // The default cover shows while the image loads.
            Glide.with(context).load(bookShelf.getCover())
                    .placeholder(R.drawable.default_cover)
                    .into(iv_cover);
        }

    }
}
