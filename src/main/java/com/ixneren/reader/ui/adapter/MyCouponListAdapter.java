/*
 * Binds coupon rows for a BaseRecyclerAdapter list, reusing the item_explore_history layout. Each
 * row shows the balance followed by 代金券 and, for the status values handled below, the end date
 * followed by 到期.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ixneren.reader.R;
import com.ixneren.reader.model.MyCouponListData;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;
import com.ixneren.reader.view.recyclerview.adapter.BaseViewHolder;

import java.text.SimpleDateFormat;

public class MyCouponListAdapter extends BaseRecyclerAdapter<MyCouponListData.DataBean> {
    /**
     * The pattern ends in a space, so the date and the 到期 suffix stay apart. One instance is
     * shared by every row this adapter binds.
     */
    SimpleDateFormat format=new SimpleDateFormat("yyyy/MM/dd ");
    public MyCouponListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<MyCouponListData.DataBean>(parent, R.layout.item_explore_history) {
            @Override
            public void setData(MyCouponListData.DataBean dataBean) {
                super.setData(dataBean);
                holder.setText(R.id.tv_bookname, dataBean.balance + "代金券");

                // Statuses "1", "2" and "3" all get the same date text. Any other status value, or
                // null, leaves tv_time untouched.
                if ("1".equals(dataBean.status)) {
                    holder.setText(R.id.tv_time, format.format(dataBean.valid_end_date) + "到期");

                } else if ("2".equals(dataBean.status)) {
                    holder.setText(R.id.tv_time, format.format(dataBean.valid_end_date) + "到期");
                }

                if ("3".equals(dataBean.status)) {
                    holder.setText(R.id.tv_time, format.format(dataBean.valid_end_date) + "到期");
                }

            }
        };
    }
}
