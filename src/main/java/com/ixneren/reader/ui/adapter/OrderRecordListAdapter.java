/*
 * Binds purchase records into item_order_record rows for a BaseRecyclerAdapter list, showing the
 * description, the price with the K币 suffix and the creation time.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ixneren.reader.R;
import com.ixneren.reader.model.OrderRecordResult;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;
import com.ixneren.reader.view.recyclerview.adapter.BaseViewHolder;

import java.text.SimpleDateFormat;

public class OrderRecordListAdapter extends BaseRecyclerAdapter<OrderRecordResult.DataBean> {
    /**
     * Uses a 24-hour clock with minutes. SimpleDateFormat built this way uses the device's default
     * locale and time zone.
     */
    SimpleDateFormat format=new SimpleDateFormat("yyyy/MM/dd HH:mm");

    public OrderRecordListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<OrderRecordResult.DataBean>(parent, R.layout.item_order_record) {
            @Override
            public void setData(OrderRecordResult.DataBean dataBean) {
                super.setData(dataBean);

                // Each holder setter returns the holder, so the three fields are set in one chain.
                // format() needs created_at to be a Date or a Number of epoch milliseconds.
                holder.setText(R.id.tv_order_name, dataBean.description)
                        .setText(R.id.tv_order_value, dataBean.price+"K币")
                        .setText(R.id.tv_order_time, format.format(dataBean.created_at));
            }
        };
    }
}
