/*
 * Binds ReaderPageData shelf entries into item_all_reader_bookshelf rows, showing the cover, book
 * name and author through BaseRecyclerAdapter's holder helpers.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ixneren.reader.R;
import com.ixneren.reader.model.ReaderPageData;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;
import com.ixneren.reader.view.recyclerview.adapter.BaseViewHolder;

public class ReaderBookshelfListAdapter extends BaseRecyclerAdapter<ReaderPageData.Shelf> {
    public ReaderBookshelfListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<ReaderPageData.Shelf>(parent, R.layout.item_all_reader_bookshelf) {
            @Override
            public void setData(ReaderPageData.Shelf shelf) {
                super.setData(shelf);
                // This two-argument setImageUrl passes no placeholder drawable, unlike the
                // three-argument form.
                holder.setImageUrl(R.id.iv_cover, shelf.bookCover)
                        .setText(R.id.tv_bookname, shelf.bookName)
                        .setText(R.id.tv_author, shelf.author);

            }
        };
    }
}
