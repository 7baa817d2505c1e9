/*
 * Lists search hot words, one row per string in data.data, using the search_keyword_item layout
 * with its icon hidden. Binding puts the word into the row's text and registers a click stream on
 * the row. A click, throttled to at most one per two seconds, starts a search for that word when
 * the adapter's context is a SearchActivity.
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

import com.ixneren.reader.R;
import com.ixneren.reader.model.SearchHotWordsData;
import com.ixneren.reader.ui.activity.SearchActivity;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class HotWordsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Created once from the context and reused for every row.
     */
    private LayoutInflater mLayoutInflater;
    private SearchHotWordsData data;
    private Context context;

    public HotWordsListAdapter(Context context, SearchHotWordsData data) {
        this.context = context;
        this.data = data;
        this.mLayoutInflater = LayoutInflater.from(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Item1ViewHolder(mLayoutInflater.inflate(R.layout.search_keyword_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof Item1ViewHolder) {
            Item1ViewHolder item1ViewHolder = (Item1ViewHolder) holder;
            // Row order follows data.data, and position is the index into it.
            final String hotWord = data.data.get(position);
            // The icon view is hidden on every bind, so the row shows only the word.
            item1ViewHolder.icon.setVisibility(View.GONE);
            item1ViewHolder.book_name_txt.setText(hotWord);
            item1ViewHolder.bindData(context, hotWord);

        }
    }


    @Override
    public int getItemCount() {
        // A null data object counts as zero rows; data.data itself must not be null.
        return data == null ? 0 : data.data.size();
    }

    public class Item1ViewHolder extends RecyclerView.ViewHolder {
        /**
         * These fields are filled by ButterKnife.bind in the constructor, before onBindViewHolder
         * touches them.
         */
        @Bind(R.id.icon)
        ImageView icon;
        @Bind(R.id.book_name_txt)
        TextView book_name_txt;

        public Item1ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            //点击事件
            RxView.clicks(itemView)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {

                        }
                    });
        }

        /**
         * Each bind subscribes a click stream that carries the current word; throttleFirst passes
         * the first click and drops any others for two seconds. The instanceof check means a click
         * does nothing when the context is not a SearchActivity.
         */
        public void bindData(final Context context, final String hotWord) {
            RxView.clicks(itemView)
                    .throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    if (context instanceof SearchActivity) {
                        ((SearchActivity) context).startSearch(hotWord);
                    }
                }
            });

        }

    }

}
