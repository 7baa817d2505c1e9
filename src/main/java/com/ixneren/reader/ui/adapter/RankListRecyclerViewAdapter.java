/*
 * Feeds a RecyclerView from a RankingList. onCreateViewHolder inflates item_one_book into an
 * Item1ViewHolder, and onBindViewHolder copies the book at that position into the holder's views.
 * getItemCount sizes the list from rankingList.data. The list object comes in once through the
 * constructor and is read live at each bind and count, and Item1ViewHolder binds its views with
 * ButterKnife.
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
import com.ixneren.reader.base.MyItemClickListener;
import com.ixneren.reader.model.RankingList;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class RankListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Each adapter and its holders use the listener passed to its own constructor.
     */
    private MyItemClickListener mItemClickListener;
    private LayoutInflater mLayoutInflater;
    /**
     * Held by reference as given to the constructor. A null value makes the list empty.
     */
    private RankingList rankingList;

    public RankListRecyclerViewAdapter(Context context, RankingList rankingList, MyItemClickListener mItemClickListener) {
        this.context = context;
        this.rankingList = rankingList;
        this.mItemClickListener = mItemClickListener;
        // Built once from the constructor's context, so every onCreateViewHolder call reuses it.
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mLayoutInflater.inflate(R.layout.item_one_book, viewGroup, false);
        // viewType is ignored, so every row gets the same holder type.
        return new Item1ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        if (viewHolder instanceof Item1ViewHolder) {
            Item1ViewHolder holder = (Item1ViewHolder) viewHolder;
            RankingList.Book book;

            // Position i indexes rankingList.data directly, so it must be below data.size().
            book = rankingList.data.get(i);

            // default_cover is shown while Glide loads the cover.
            Glide.with(context).load(book.cover).placeholder(R.drawable.default_cover).into(holder.iv_cover);
            holder.tv_bookname.setText(book.book_name);
            holder.tv_author.setText(book.author_name);
            holder.tv_intro.setText(book.intro);

        }

    }

    @Override
    public int getItemCount() {
        // Only rankingList is checked for null, so its data list must be non-null whenever
        // rankingList is set.
        return rankingList == null ? 0 : rankingList.data.size();
    }

    public class Item1ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.iv_cover)
        ImageView iv_cover;
        @Bind(R.id.iv_cover_tag)
        ImageView iv_tag;
        @Bind(R.id.tv_title)
        TextView tv_bookname;
        @Bind(R.id.tv_author)
        TextView tv_author;
        @Bind(R.id.tv_content)
        TextView tv_intro;
        @Bind(R.id.tv_tag_1)
        TextView tv_tag3;
        @Bind(R.id.tv_tag_2)
        TextView tv_tag2;

        public Item1ViewHolder(View view) {
            super(view);
            // Fills the @Bind fields from this row's view. They stay null until this call.
            ButterKnife.bind(this, view);
            // Throttled clicks are subscribed to but not handled
            RxView.clicks(view).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {


                }
            });

        }

        @Override
        public void onClick(View v) {
            // A null listener turns the click into a no-op. Otherwise the listener receives the
            // clicked view and this holder's position.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, getPosition());
            }
        }


    }
}
