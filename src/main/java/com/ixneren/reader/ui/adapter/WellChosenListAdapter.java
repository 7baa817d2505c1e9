/*
 * Turns WellChosenItem entries into feed cards, one card per item. getViewType translates the
 * item's numeric type into an ITEM_TYPE code, and OnCreateViewHolder picks a holder and layout for
 * that code. Each holder's setData stores the item and calls bindData, which reads books from
 * itemdata.lists by fixed index. Single-book cards read index 0, while the rank, recommend and
 * guess-you-like cards read indices 0 to 2, so lists must hold at least that many books. All
 * holders extend SwipeRevealHelper.SwipeViewHolder and inflate their layout from the parent's
 * context.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneren.reader.R;
import com.ixneren.reader.model.WellChosenData;
import com.ixneren.reader.view.SwipeRevealHelper;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;
import com.ixneren.reader.view.recyclerview.adapter.BaseViewHolder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;

public class WellChosenListAdapter extends BaseRecyclerAdapter<WellChosenData.WellChosenItem> {

    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * These are the adapter's view-type codes and differ from the model's type numbers;
     * getViewType translates between them, for example model type 4 becomes RANK, whose value is
     * 1.
     */
    @IntDef({ITEM_TYPE.NORMAL, ITEM_TYPE.RANK4, ITEM_TYPE.TOPIC ,ITEM_TYPE.GUESS_YOU_LIKE
        , ITEM_TYPE.RECOMMEND, ITEM_TYPE.RANK, ITEM_TYPE.OTHER, ITEM_TYPE.PROGRESS, ITEM_TYPE.JINGXUAN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ITEM_TYPE {

        int NORMAL = 0;
        int RANK = 1;

        int TOPIC = 2;
        int RECOMMEND = 3;
        int GUESS_YOU_LIKE = 4;

        int PROGRESS = 5;
        int RANK4 = 6;
        int OTHER = 7;
        int JINGXUAN = 8;
    }

    public WellChosenListAdapter(Context context) {
        super(context);

    }

    @Override
    public int getViewType(int position) {
        // The item at the position must be non-null, since its type is read at once. The mapping
        // is not the identity: 5 gives GUESS_YOU_LIKE (4), 4 gives RANK (1), 3 gives TOPIC (2), 2
        // gives NORMAL (0), 1 gives RECOMMEND (3) and 6 gives JINGXUAN (8). Anything else, such as
        // 0 or 7, gives OTHER (7).
        WellChosenData.WellChosenItem mItem = getItem(position);

        if (mItem.type == 5) {
            return ITEM_TYPE.GUESS_YOU_LIKE;
        } else if (mItem.type == 4) {
            return ITEM_TYPE.RANK;
        } else if (mItem.type == 3) {
            return ITEM_TYPE.TOPIC;
        } else if (mItem.type == 2) {
            return ITEM_TYPE.NORMAL;
        } else if (mItem.type == 1) {
            return ITEM_TYPE.RECOMMEND;
        } else if (mItem.type == 6) {
            return ITEM_TYPE.JINGXUAN;
        } else {
            return ITEM_TYPE.OTHER;
        }

    }

    /**
     * Rows stay unclickable: SwipeRevealHelper takes their taps and swipes from the list's touches.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Sends the base adapter's creation hook straight to OnCreateViewHolder, so every row,
        // whatever its type, comes from the chain of branches there.
        return OnCreateViewHolder(parent, viewType);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // vh starts null, but the closing else means every path assigns a holder before the
        // return.
        BaseViewHolder vh = null;

        if (viewType == ITEM_TYPE.NORMAL) {
            vh = new NormalViewHolder(parent, R.layout.item_wellchosen_bookitem_layout);
        } else if (viewType == ITEM_TYPE.RANK) {
            vh = new RankViewHolder(parent, R.layout.item_wellchosen_hot_rank_layout_3_books);
        } else if (viewType == ITEM_TYPE.JINGXUAN) {
            vh = new JingXuanViewHolder(parent, R.layout.item_wellchosen_jingxuan_layout);
        } else if (viewType == ITEM_TYPE.TOPIC) {
            vh = new TopicViewHolder(parent, R.layout.item_wellchosen_topic_layout);
        } else if (viewType == ITEM_TYPE.RECOMMEND) {
            vh = new RecommendViewHolder(parent, R.layout.item_wellchosen_recommend_layout);
        } else if (viewType == ITEM_TYPE.PROGRESS) {
            vh = new ProgressViewHolder(parent, R.layout.progress_dialog);
        } else if (viewType == ITEM_TYPE.OTHER) {
            vh = new OtherViewHolder(parent, R.layout.item_wellchosen_bookitem_layout);
        } else {
            // GUESS_YOU_LIKE has no branch of its own, so model type 5 reaches this else and gets
            // the three-book guess-you-like card; any other code not tested above lands here too.
            vh = new RecommendByUserInfoViewHolder(parent, R.layout.item_wellchosen_guess_you_like);
        }


        return vh;
    }

    public class ProgressViewHolder extends SwipeRevealHelper.SwipeViewHolder<WellChosenData.WellChosenItem> {

        ProgressBar pb;

        public ProgressViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));

        }

        public void bindData(WellChosenData.WellChosenItem dat) {


        }
    }

    public class NormalViewHolder extends SwipeRevealHelper.SwipeViewHolder<WellChosenData.WellChosenItem> {

        public NormalViewHolder(ViewGroup parent, @LayoutRes int res) {
            // Inflating with attachToRoot false leaves adding the view to parent to RecyclerView,
            // which requires that the item view is not already attached.
            super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
        }

        /**
         * Binding entry point: the item is stored on the holder, then the card is filled from the
         * item's first book through bindData with the holder's context.
         */
        @Override
        public void setData(WellChosenData.WellChosenItem d) {
            super.setData(d);
            data = d;

            bindData(getContext(), d);
        }

        public void bindData(Context context, WellChosenData.WellChosenItem itemdata) {
            // Only the first book is read; an item whose lists is empty fails here, and any
            // further books are ignored.
            WellChosenData.Book bookItem = itemdata.lists.get(0);

            // Here tv_tag_1 is shown and carries category_name_2, whereas the search and
            // free-today rows hide tv_tag_1.
            holder.setText(R.id.tv_title, bookItem.book_name)
                    .setText(R.id.tv_content, bookItem.intro)
                    .setText(R.id.tv_author, bookItem.author_name)
                    .setText(R.id.tv_tag_1, bookItem.category_name_2)
                    .setImageUrl(R.id.iv_cover, bookItem.cover, R.drawable.default_cover);
        }


    }

    public class OtherViewHolder extends SwipeRevealHelper.SwipeViewHolder<WellChosenData.WellChosenItem> {

        public OtherViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
        }

        public void bindData(WellChosenData.WellChosenItem itemdata) {


        }
    }

    /**
     * Binds the same fields from the first book in the same way as NormalViewHolder, so the two
     * cards differ only in the layout they inflate.
     */
    public class JingXuanViewHolder extends SwipeRevealHelper.SwipeViewHolder<WellChosenData.WellChosenItem> {

        public JingXuanViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
        }

        @Override
        public void setData(WellChosenData.WellChosenItem d) {
            super.setData(d);
            data = d;
            bindData(getContext(), d);
        }

        public void bindData(Context context, WellChosenData.WellChosenItem itemdata) {
            WellChosenData.Book bookItem = itemdata.lists.get(0);

            holder.setText(R.id.tv_title, bookItem.book_name)
                    .setText(R.id.tv_content, bookItem.intro)
                    .setText(R.id.tv_author, bookItem.author_name)
                    .setText(R.id.tv_tag_1, bookItem.category_name_2)
                    .setImageUrl(R.id.iv_cover, bookItem.cover, R.drawable.default_cover);
        }


    }

    /**
     * Topic card built from the first book of the item, using default_cover_h for the cover call.
     */
    public class TopicViewHolder extends SwipeRevealHelper.SwipeViewHolder<WellChosenData.WellChosenItem> {

        public TopicViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));


        }

        @Override
        public void setData(WellChosenData.WellChosenItem d) {
            super.setData(d);
            data = d;
            bindData(getContext(), d);
        }

        public void bindData(Context context, WellChosenData.WellChosenItem itemdata) {
            WellChosenData.Book bookItem = itemdata.lists.get(0);

            // Only title, content and cover are set; this card shows no author or tag.
            holder.setText(R.id.tv_title, bookItem.book_name)
                    .setText(R.id.tv_content, bookItem.intro)
                    .setImageUrl(R.id.iv_cover, bookItem.cover, R.drawable.default_cover_h);
        }


    }

    /**
     * Ranking card: bindData needs at least three books and puts lists.get(0), get(1) and get(2)
     * into slots 1, 2 and 3 in that order.
     */
    public class RankViewHolder extends SwipeRevealHelper.SwipeViewHolder<WellChosenData.WellChosenItem> {
        public TextView tv_more_rank;


        public RankViewHolder(ViewGroup parent, @LayoutRes int res) {

            super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));


        }

        @Override
        public void setData(WellChosenData.WellChosenItem d) {
            super.setData(d);
            data = d;
            bindData(getContext(), d);
        }

        public void bindData(Context context, WellChosenData.WellChosenItem itemdata) {
            WellChosenData.Book bookItem = itemdata.lists.get(0);

            // tv_title and tv_content both receive the item's own name, not a book field; only
            // slot 1 comes from the first book.
            holder.setText(R.id.tv_bookname1, bookItem.book_name).setText(R.id.tv_title, itemdata.name)
                    .setText(R.id.tv_content, itemdata.name).setText(R.id.tv_author1, bookItem.author_name)
                    .setImageUrl(R.id.img_top1, bookItem.cover, R.drawable.default_cover);


            // bookItem is reused for each slot, so slot n always shows lists.get(n - 1); with five
            // books, the fourth and fifth never appear.
            bookItem = itemdata.lists.get(1);
            holder.setText(R.id.tv_bookname2, bookItem.book_name)
                    .setText(R.id.tv_author2, bookItem.author_name)
                    .setImageUrl(R.id.img_top2, bookItem.cover, R.drawable.default_cover);


            bookItem = itemdata.lists.get(2);
            holder.setText(R.id.tv_bookname3, bookItem.book_name)
                    .setText(R.id.tv_author3, bookItem.author_name)
                    .setImageUrl(R.id.img_top3, bookItem.cover, R.drawable.default_cover);


        }
    }

    /**
     * Recommend card: the item's name is the header, the first book fills the left panel, and the
     * second and third books fill the right top and right bottom panels.
     */
    public class RecommendViewHolder extends SwipeRevealHelper.SwipeViewHolder<WellChosenData.WellChosenItem> {

        public RecommendViewHolder(ViewGroup parent, @LayoutRes int res) {

            super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));


        }

        @Override
        public void setData(WellChosenData.WellChosenItem d) {
            super.setData(d);
            data = d;
            bindData(getContext(), d);
        }

        public void bindData(Context context, WellChosenData.WellChosenItem itemdata) {


            WellChosenData.Book bookItem = itemdata.lists.get(0);
            // Every panel gets name, intro and cover, but no author or category is shown on this
            // card.
            holder.setText(R.id.title, itemdata.name)
                    .setText(R.id.left_title, bookItem.book_name)
                    .setText(R.id.left_intro, bookItem.intro)
                    .setImageUrl(R.id.left_icon, bookItem.cover, R.drawable.default_cover);

            bookItem = itemdata.lists.get(1);
            holder.setText(R.id.right_top_title, bookItem.book_name)
                    .setText(R.id.right_top_intro, bookItem.intro)
                    .setImageUrl(R.id.right_top_icon, bookItem.cover, R.drawable.default_cover);
            bookItem = itemdata.lists.get(2);
            holder.setText(R.id.right_bottom_title, bookItem.book_name)
                    .setText(R.id.right_bottom_intro, bookItem.intro)
                    .setImageUrl(R.id.right_bottom_icon, bookItem.cover, R.drawable.default_cover);

        }


    }

    /**
     * Guess-you-like card, reached through the final else of OnCreateViewHolder. Like the rank
     * card it needs three books, but it also shows intro, author and category_name_2 for each one.
     */
    public class RecommendByUserInfoViewHolder extends SwipeRevealHelper.SwipeViewHolder<WellChosenData.WellChosenItem> {


        public RecommendByUserInfoViewHolder(ViewGroup parent, @LayoutRes int res) {

            super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));


        }

        @Override
        public void setData(WellChosenData.WellChosenItem d) {
            super.setData(d);
            data = d;
            bindData(getContext(), d);
        }

        public void bindData(Context context, WellChosenData.WellChosenItem itemdata) {


            WellChosenData.Book bookItem = itemdata.lists.get(0);
            holder.setText(R.id.tv_title, itemdata.name)
                    .setText(R.id.tv_bookname1, bookItem.book_name)
                    .setText(R.id.tv_content_1, bookItem.intro)
                    .setText(R.id.tv_author1, bookItem.author_name)
                    .setText(R.id.tv_tag_1_1, bookItem.category_name_2)
                    .setImageUrl(R.id.iv_cover_1, bookItem.cover, R.drawable.default_cover);

            // Slots 2 and 3 repeat slot 1's fields on ids ending in 2 and 3, from lists.get(1) and
            // lists.get(2).
            bookItem = itemdata.lists.get(1);
            holder.setText(R.id.tv_bookname2, bookItem.book_name)
                    .setText(R.id.tv_content_2, bookItem.intro)
                    .setText(R.id.tv_author2, bookItem.author_name)
                    .setText(R.id.tv_tag_1_2, bookItem.category_name_2)
                    .setImageUrl(R.id.iv_cover_2, bookItem.cover, R.drawable.default_cover);
            bookItem = itemdata.lists.get(2);
            holder.setText(R.id.tv_bookname3, bookItem.book_name)
                    .setText(R.id.tv_content_3, bookItem.intro)
                    .setText(R.id.tv_author3, bookItem.author_name)
                    .setText(R.id.tv_tag_1_3, bookItem.category_name_2)
                    .setImageUrl(R.id.iv_cover_3, bookItem.cover, R.drawable.default_cover);

        }


    }

}
