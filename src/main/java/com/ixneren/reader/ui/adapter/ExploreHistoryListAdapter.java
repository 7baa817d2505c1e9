/*
 * Binds OpenHistory records to rows of the item_explore_history layout, showing each record's book
 * name and the time it was opened. One formatter, shared by all rows, renders the time. The base
 * adapter holds the data list and calls setData for each row.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ixneren.reader.R;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;
import com.ixneren.reader.view.recyclerview.adapter.BaseViewHolder;

import java.text.SimpleDateFormat;

import test.greenDAO.bean.OpenHistory;

public class ExploreHistoryListAdapter extends BaseRecyclerAdapter<OpenHistory> {


    public ExploreHistoryListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<OpenHistory>(parent, R.layout.item_explore_history) {
            @Override
            public void setData(OpenHistory data) {
                super.setData(data);
                holder.setText(R.id.tv_bookname, data.getBookName())
                        .setText(R.id.tv_time, format.format(data.getOpenTime()));
            }
        };
    }

    /**
     * The pattern gives year/month/day followed by 24-hour hour:minute; this one instance is
     * reused for every bound row.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
}
