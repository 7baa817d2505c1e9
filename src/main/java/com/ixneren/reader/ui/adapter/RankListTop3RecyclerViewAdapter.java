/*
 * Shows one card per ranking in a RecyclerView. Each row inflates item_ranking_top3, and
 * Item1ViewHolder.bindData fills it with the ranking's icon and the titles of its first three
 * books. Tapping a card opens RanklistActivity for that ranking's type and name. The
 * RankingListTop3 passed to the constructor is read at each bind and count, and a null value gives
 * zero rows.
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
import com.ixneren.reader.model.RankingListTop3;
import com.ixneren.reader.ui.activity.RanklistActivity;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class RankListTop3RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private RankingListTop3 rankingListTop3;

    public RankListTop3RecyclerViewAdapter(Context context, RankingListTop3 rankingListTop3) {
        this.context = context;
        this.rankingListTop3 = rankingListTop3;
        mLayoutInflater=LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view=mLayoutInflater.inflate(R.layout.item_ranking_top3,viewGroup,false);
        return new Item1ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if(viewHolder instanceof Item1ViewHolder){
            Item1ViewHolder holder=(Item1ViewHolder)viewHolder;
            // Binding is handed to the holder, which needs the Context both for Glide and for
            // starting the activity.
            RankingListTop3.Rank rank=rankingListTop3.data.get(i);
            holder.bindData(context,rank);
        }
    }

    @Override
    public int getItemCount() {
        return rankingListTop3==null?0:rankingListTop3.data.size();
    }

    public class Item1ViewHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.bank_icon)
        ImageView bank_icon;
        @Bind(R.id.book1_title)
        TextView book1_title;
        @Bind(R.id.book2_title)
        TextView book2_title;
        @Bind(R.id.book3_title)
        TextView book3_title;
        public Item1ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);

        }

        /**
         * Both parameters are final so the click callback below can capture them.
         */
        public   void bindData(final Context context, final RankingListTop3.Rank rank){
            Glide.with(context).load(rank.icon).into(bank_icon);
            // rank.lists must hold at least three books. With fewer, get(1) or get(2) throws
            // IndexOutOfBoundsException.
            book1_title.setText(rank.lists.get(0).book_name);
            book2_title.setText(rank.lists.get(1).book_name);
            book3_title.setText(rank.lists.get(2).book_name);

            // throttleFirst lets the first tap in each 500 ms window through and drops the rest,
            // so a quick double tap opens only one screen.
            RxView.clicks(itemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    RanklistActivity.startActivity(context,rank.type,rank.name);
                }
            });

        }
    }
}
