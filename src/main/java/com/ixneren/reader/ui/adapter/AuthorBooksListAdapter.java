/*
 * Binds an author's books into list rows. Each row is built on the item_one_book layout and filled
 * with cover, title, intro, author and two category tags from an AuthorBooksData.Book.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ixneren.reader.R;
import com.ixneren.reader.model.AuthorBooksData;
import com.ixneren.reader.utils.AppUtils;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;
import com.ixneren.reader.view.recyclerview.adapter.BaseViewHolder;

public class AuthorBooksListAdapter extends BaseRecyclerAdapter<AuthorBooksData.Book> {

    public AuthorBooksListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<AuthorBooksData.Book>(parent, R.layout.item_one_book) {
            @Override
            public void setData(AuthorBooksData.Book book) {
                super.setData(book);
                // The cover URL is built from the book id, which is turned into a string by
                // concatenation. Note that catel2name fills tv_tag_2 and catel3name fills
                // tv_tag_1.
                holder.setImageUrl(R.id.iv_cover, AppUtils.getCoverUrl(mContext,""+book.bid))
                .setText(R.id.tv_title, book.title)
                .setText(R.id.tv_content,book.intro)
                .setText(R.id.tv_author,book.author)
                .setText(R.id.tv_tag_2,book.catel2name)
                .setText(R.id.tv_tag_1,book.catel3name);
            }
        };
    }
}
