/*
 * Binds ReaderPageData interaction messages into item_all_interaction_list rows through
 * BaseRecyclerAdapter, each with a round picture, the message text and a formatted time.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ixneren.reader.R;
import com.ixneren.reader.model.ReaderPageData;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;
import com.ixneren.reader.view.recyclerview.adapter.BaseViewHolder;

import java.text.SimpleDateFormat;

public class ReaderInteractionListAdapter extends BaseRecyclerAdapter<ReaderPageData.Content> {
    /**
     * Shared by every row this adapter binds. It gives a full date plus 24-hour time with seconds,
     * in the default time zone.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public ReaderInteractionListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<ReaderPageData.Content>(parent, R.layout.item_all_interaction_list) {
            @Override
            public void setData(ReaderPageData.Content response) {
                super.setData(response);
                // pic fills the circular avatar, with default_headicon as placeholder. createTime
                // must be a Date or a Number of epoch milliseconds for format().
                holder.setCircleImageUrl(R.id.avatar_img, response.pic, R.drawable.default_headicon)
                        .setText(R.id.tv_message, response.message)
                        .setText(R.id.tv_time, format.format(response.createTime));
            }
        };
    }
}
