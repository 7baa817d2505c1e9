/*
 * Shows an author's page as one RecyclerView list: two header rows built from the author info,
 * when it is present, followed by one book row per entry of the page data. The constructor records
 * the view type of every position in typeList once, and getItemViewType, getItemCount and
 * onBindViewHolder all read that list. typeList is not rebuilt if the data changes later.
 * onCreateViewHolder picks a holder class from the view type, and onBindViewHolder dispatches on
 * the holder class, mapping book rows back to data indices by subtracting the header count. Book
 * rows open the book's detail screen when clicked.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixneren.reader.R;
import com.ixneren.reader.model.AuthorPageData;
import com.ixneren.reader.ui.activity.BookDetailActivity;
import com.jakewharton.rxbinding.view.RxView;
import com.yuyh.easyadapter.glide.GlideCircleTransform;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class AuthorPageRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Source for every row: author_info decides whether header rows exist, and data supplies the
     * book rows.
     */
    private AuthorPageData authorPageData;
    private Context context;

    private LayoutInflater mLayoutInflater;

    /**
     * View type for each adapter position, in display order; its size is the item count.
     */
    private List<Integer> typeList = new ArrayList<>();

    public AuthorPageRecyclerViewAdapter(Context context, AuthorPageData authorPageData) {
        this.authorPageData = authorPageData;
        if (authorPageData.author_info != null) {
            this.typeList.add(AuthorPageRecyclerViewAdapter.ITEM_TYPE.HEADER0);//作者信息头部
            this.typeList.add(AuthorPageRecyclerViewAdapter.ITEM_TYPE.HEADER);//作者简介头部
        }

        // Each data entry becomes one book row of type COMMENT. For example, author info plus 3
        // books gives [HEADER0, HEADER, COMMENT, COMMENT, COMMENT].
        for (AuthorPageData.DataBean dataBean : authorPageData.data) {
            this.typeList.add(AuthorPageRecyclerViewAdapter.ITEM_TYPE.COMMENT);
        }
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than HEADER or HEADER0 gets a book-row holder on the item_one_book
        // layout.
        if (viewType == ITEM_TYPE.HEADER) {
            return new HeaderViewHolder(mLayoutInflater.inflate(R.layout.head_author_pager_intro, parent, false));
        } else if (viewType == ITEM_TYPE.HEADER0) {
            return new HeaderView0Holder(mLayoutInflater.inflate(R.layout.header_author_page, parent, false));
        } else {
            return new ItemAuthorWriteOtherHolder(mLayoutInflater.inflate(R.layout.item_one_book, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindData(context, authorPageData, position);
        } else if (holder instanceof HeaderView0Holder) {
            ((HeaderView0Holder) holder).bindData(context, authorPageData, position);
        } else {
            ItemAuthorWriteOtherHolder viewHolder = (ItemAuthorWriteOtherHolder) holder;
            // the two header rows exist only when author info is present
            int headerCount = authorPageData.author_info != null ? 2 : 0;
            // For example, with author info present, position 2 maps to data index 0; without it,
            // position 0 does.
            AuthorPageData.DataBean dataBean = authorPageData.data.get(position - headerCount);
            viewHolder.bindData(context, dataBean);
        }


    }

    @Override
    public int getItemViewType(int position) {
        return this.typeList.get(position);
    }

    @Override
    public int getItemCount() {
        // Zero when there is no page data; otherwise one item per entry in typeList.
        return authorPageData == null ? 0 : this.typeList.size();
    }


    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tv_intro)
        TextView tv_intro;


        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(Context context, AuthorPageData authorPageData, int position) {
            // Hides the intro view when the author has no info text.
            if (authorPageData.author_info.info == null) {
                tv_intro.setVisibility(View.GONE);
            } else {
                tv_intro.setText(authorPageData.author_info.info);
            }

        }
    }

    public class HeaderView0Holder extends RecyclerView.ViewHolder {

        @Bind(R.id.tv_author_name)
        TextView tv_author_name;
        @Bind(R.id.img_author_avatar)
        ImageView img_author_avatar;
        @Bind(R.id.tv_author_level)
        TextView tv_author_level;
        @Bind(R.id.rl_bg)
        View rl_bg;

        public HeaderView0Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(Context context, AuthorPageData authorPageData, int position) {
            // Loads the avatar cropped to a circle by GlideCircleTransform.
            Glide.with(context)
                    .load(authorPageData.author_info.avatar)
                    .transform(new GlideCircleTransform(context))
                    .into(img_author_avatar);
            tv_author_level.setText("");
            tv_author_name.setText(authorPageData.author_info.nick_name);
            // Loads the bundled background drawable at a requested size of 500 by 100. Once it is
            // ready, it is set as the background of rl_bg rather than loaded into an ImageView.
            Glide.with(context).load(R.drawable.authorpage_bg).into(new SimpleTarget<GlideDrawable>(500, 100) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    // View.setBackground exists only from API 16 (Jelly Bean), so older devices
                    // use setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        rl_bg.setBackground(resource);
                    } else {
                        rl_bg.setBackgroundDrawable(resource);
                    }

                }
            });
        }
    }

    public class ItemAuthorWriteOtherHolder extends RecyclerView.ViewHolder {


        @Bind(R.id.iv_cover)
        ImageView iv_cover;

        @Bind(R.id.iv_cover_tag)
        ImageView iv_tag;

        @Bind(R.id.tv_title)
        TextView tv_bookname;

        @Bind(R.id.tv_content)
        TextView tv_intro;

        @Bind(R.id.tv_author)
        TextView tv_author;

        @Bind(R.id.tv_tag_1)
        TextView tv_tag1;

        @Bind(R.id.tv_tag_2)
        TextView tv_tag2;


        public ItemAuthorWriteOtherHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The cover shows default_cover while loading. Only the first category tag is filled from
         * the data.
         */
        public void bindData(final Context context, final AuthorPageData.DataBean dataBean) {
            Glide.with(context).load(dataBean.cover)
                    .placeholder(R.drawable.default_cover).into(iv_cover);
            tv_bookname.setText(dataBean.book_name);
            tv_intro.setText(dataBean.intro);
            tv_author.setText(dataBean.author_name);
            tv_tag1.setText(dataBean.category_name_2);

            // throttleFirst keeps only the first click in any 500 ms window, so a fast double tap
            // opens the detail screen once. The book id is passed as a string along with the
            // book's name.
            RxView.clicks(itemView).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            BookDetailActivity.startActivity(context, dataBean.id + "", dataBean.book_name, 1);
                        }
                    });
        }
    }


    /**
     * View type constants returned by getItemViewType. SOURCE retention means the annotation
     * exists only at compile time, and its int fields serve as plain constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ITEM_TYPE {
        int HEADER = 0;
        int COMMENT = 1;
        int AUTHOR_WRITE_OTHER = 2;
        int HEADER0 = 3;
    }
}
