/*
 * Shows fan ranking records in rows of the item_fans_rank layout, where each row takes its avatar,
 * nickname, fan value and rank from the record's nested obj.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ixneren.reader.R;
import com.ixneren.reader.model.FansRankListData;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;
import com.ixneren.reader.view.recyclerview.adapter.BaseViewHolder;

public class FansRankListAdapter extends BaseRecyclerAdapter<FansRankListData.Page.Record> {
    public FansRankListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<FansRankListData.Page.Record>(parent, R.layout.item_fans_rank) {
            @Override
            public void setData(FansRankListData.Page.Record data) {
                super.setData(data);
                // The avatar is loaded as a circular image with default_headicon passed as the
                // default image. The count has a fixed suffix appended, and pos is turned into
                // text by concatenating it with an empty string.
                holder.setCircleImageUrl(R.id.avatar_img, data.obj.icon, R.drawable.default_headicon)
                        .setText(R.id.tv_name, data.obj.nick)
                        .setText(R.id.tv_count, data.obj.num + "粉丝值")
                        .setText(R.id.tv_index, data.obj.pos +"");
            }
        };
    }


}
