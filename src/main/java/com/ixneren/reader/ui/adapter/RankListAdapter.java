/*
 * Binds ranking books into item_one_book rows for a BaseRecyclerAdapter list. setType stores a
 * ranking type that setData reads at bind time to decide how the two tag views are filled.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ixneren.reader.R;
import com.ixneren.reader.model.RankingList;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;
import com.ixneren.reader.view.recyclerview.adapter.BaseViewHolder;

public class RankListAdapter extends BaseRecyclerAdapter<RankingList.Book> {
    /**
     * Holds 0 until setType is called. Rows already bound keep their tags until they are bound
     * again.
     */
    int mType;

    public void setType(int type) {
        this.mType = type;
    }
    public RankListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<RankingList.Book>(parent, R.layout.item_one_book) {
            @Override
            public void setData(RankingList.Book book) {
                super.setData(book);
                // Fills cover, title, intro and author in one chain. default_cover is shown while
                // the cover URL loads.
                holder.setImageUrl(R.id.iv_cover, book.cover, R.drawable.default_cover).setText(R.id.tv_title, book.book_name).setText(R.id.tv_content, book.intro).setText(R.id.tv_author, book.author_name);
                // Only type 5 with a positive week_value puts the count in tag 1 and the category
                // in tag 2. Otherwise tag 1 shows the category, and tag 2 is hidden.
                if (mType == 5 && book.week_value > 0) {
                    // Concatenating with "" turns week_value into text, so 42 shows as "42".
                    holder.setText(R.id.tv_tag_1, "" + book.week_value).setVisible(R.id.tv_tag_2, true).setText(R.id.tv_tag_2, book.category_name_2);
                } else {
                    holder.setText(R.id.tv_tag_1, book.category_name_2).setVisible(R.id.tv_tag_2, false);
                }
            }
        };
    }
}
