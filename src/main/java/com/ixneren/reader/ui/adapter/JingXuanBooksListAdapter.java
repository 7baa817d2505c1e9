/*
 * Binds featured-book entries to a RecyclerView: each row inflates item_one_book and fills its
 * cover, title, intro, author and tag views from one data entry.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ixneren.reader.R;
import com.ixneren.reader.model.JingxuanBooksData;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;
import com.ixneren.reader.view.recyclerview.adapter.BaseViewHolder;

public class JingXuanBooksListAdapter extends BaseRecyclerAdapter<JingxuanBooksData.DataBean> {

    public JingXuanBooksListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Each created view gets its own anonymous holder, whose setData copies the fields of the
        // entry it receives into that row's views.
        return new BaseViewHolder<JingxuanBooksData.DataBean>(parent,R.layout.item_one_book) {
            @Override
            public void setData(JingxuanBooksData.DataBean data) {
                super.setData(data);
                holder.setImageUrl(R.id.iv_cover, data.cover)
                        .setText(R.id.tv_title, data.book_name)
                        .setText(R.id.tv_content, data.intro)
                        .setText(R.id.tv_author, data.author_name)
                        .setText(R.id.tv_tag_2, data.category_name_2)
                        .setText(R.id.tv_tag_1, data.category_name_2);


            }
        };
    }

}
