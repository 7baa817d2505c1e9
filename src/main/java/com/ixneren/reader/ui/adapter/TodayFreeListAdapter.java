/*
 * Shows free-today books as rows. getViewType returns BOOK for every position, so each row is
 * built on item_one_book. setData copies the cover, name, intro, category_name_2 and author
 * straight into the views. Unlike the search list, no text is highlighted and no key is kept
 * between binds.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.support.annotation.IntDef;
import android.view.ViewGroup;

import com.ixneren.reader.R;
import com.ixneren.reader.model.TodayFreeResult;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;
import com.ixneren.reader.view.recyclerview.adapter.BaseViewHolder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TodayFreeListAdapter extends BaseRecyclerAdapter<TodayFreeResult.DataBean.ListsBean> {

    /**
     * Same two codes as the search adapter's type set; the annotation only constrains int
     * arguments at compile time.
     */
    @IntDef({ITEM_TYPE.BOOK, ITEM_TYPE.AUTHOR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ITEM_TYPE {
        int BOOK = 0;
        int AUTHOR = 1;
    }

    public TodayFreeListAdapter(Context context) {
        super(context);

    }

    @Override
    public int getViewType(int position) {
        return ITEM_TYPE.BOOK;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh = null;
        if (viewType == ITEM_TYPE.BOOK) {
            vh = new BaseViewHolder<TodayFreeResult.DataBean.ListsBean>(parent, R.layout.item_one_book) {
                @Override
                public void setData(TodayFreeResult.DataBean.ListsBean d) {
                    super.setData(d);
                    // Text is passed unchanged from the model; tv_tag_1 is hidden and the category
                    // shown in tv_tag_2 is category_name_2, not category_name_1 as in the search
                    // rows.
                    holder.setImageUrl(R.id.iv_cover, d.cover)
                            .setText(R.id.tv_title, d.book_name)
                            .setText(R.id.tv_content, d.intro)
                            .setText(R.id.tv_tag_2, d.category_name_2)
                            .setVisible(R.id.tv_tag_1, false)
                            .setText(R.id.tv_author, d.author_name);
                }

            };
        } else if (viewType == ITEM_TYPE.AUTHOR) {

            vh = new BaseViewHolder<TodayFreeResult.DataBean.ListsBean>(parent, R.layout.search_author_card) {
                @Override
                public void setData(TodayFreeResult.DataBean.ListsBean d) {
                    super.setData(d);
                }
            };
        }
        return vh;
    }


}
