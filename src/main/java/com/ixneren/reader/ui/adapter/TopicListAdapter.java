/*
 * Lists topics. OnCreateViewHolder ignores viewType and returns a fresh holder on
 * item_wellchosen_topic_layout each time. The holder's setData puts the topic's cover, intro and
 * title into that layout.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ixneren.reader.R;
import com.ixneren.reader.model.TopicListResult;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;
import com.ixneren.reader.view.recyclerview.adapter.BaseViewHolder;

public class TopicListAdapter extends BaseRecyclerAdapter<TopicListResult.DataBean> {

    public TopicListAdapter(Context context) {
        super(context);

    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<TopicListResult.DataBean>(parent, R.layout.item_wellchosen_topic_layout) {
            @Override
            public void setData(TopicListResult.DataBean d) {
                super.setData(d);
                // Uses default_cover_h, the same drawable WellChosenListAdapter's topic card
                // passes for this layout, but the title here is the topic's own title rather than
                // a book name.
                holder.setImageUrl(R.id.iv_cover, d.cover, R.drawable.default_cover_h)
                        .setText(R.id.tv_content, d.intro)
                        .setText(R.id.tv_title, d.title);
            }

        };
    }


}
