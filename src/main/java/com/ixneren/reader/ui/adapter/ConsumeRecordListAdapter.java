/*
 * Binds consumption record rows showing the book and chapter names, the price with a K币 suffix,
 * and the time in "yyyy/MM/dd HH:mm" form.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixneren.reader.R;
import com.ixneren.reader.model.ConsumeRecordResult;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;
import com.ixneren.reader.view.recyclerview.adapter.BaseViewHolder;

import java.text.SimpleDateFormat;

public class ConsumeRecordListAdapter extends BaseRecyclerAdapter<ConsumeRecordResult.DataBean>{

    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    public ConsumeRecordListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<ConsumeRecordResult.DataBean>(parent, R.layout.item_consume_record) {
            @Override
            public void setData(ConsumeRecordResult.DataBean data) {
                super.setData(data);
                holder
                        .setText(R.id.tv_consume_title, TextUtils.isEmpty(data.product_info.book_name) ? "订阅章节花费：" : data.product_info.book_name)
                        .setText(R.id.tv_consume_content, TextUtils.isEmpty(data.product_info.chapter_name) ? "订阅时间：" : data.product_info.chapter_name)
                        .setText(R.id.tv_consume_value, data.price + "K币")
                        .setText(R.id.tv_consume_time, format.format(data.created_at));
            }
        };
    }
}
