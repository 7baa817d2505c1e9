/*
 * Lists the books of one second-level category, each row showing the cover, title, intro,
 * secondary category name and author, and opens the book's detail screen on tap. Row data arrives
 * through setData of the holder built here, whose chained setters fill the views by id.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ixneren.reader.R;
import com.ixneren.reader.model.CategoryBookList;
import com.ixneren.reader.ui.activity.BookDetailActivity;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;
import com.ixneren.reader.view.recyclerview.adapter.BaseViewHolder;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 书城下的二级分类Adapter
 */
public class BookRoomTwoLevelListAdapter extends BaseRecyclerAdapter<CategoryBookList.CategoryBook> {
    public BookRoomTwoLevelListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<CategoryBookList.CategoryBook>(parent, R.layout.item_one_book) {

            @Override
            public void setData(final CategoryBookList.CategoryBook book) {
                super.setData(book);
                holder
                        .setImageUrl(R.id.iv_cover, book.cover, R.drawable.default_cover)
                        .setText(R.id.tv_title, book.book_name)
                        .setText(R.id.tv_content, book.intro)
                        .setText(R.id.tv_tag_1, book.category_name_2)
                        .setText(R.id.tv_author, book.author_name);

                // 防止多次点击
                RxView.clicks(holder.itemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The context comes from the row's own view, and book_id becomes a String
                        // by concatenation.
                        BookDetailActivity.startActivity(holder.itemView.getContext(), "" + book.book_id, book.book_name, 1);
                    }
                });
            }
        };
    }
}
