package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ixneren.reader.R;
import com.ixneren.reader.model.BookDetail;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;
import com.ixneren.reader.view.recyclerview.adapter.BaseViewHolder;

import java.text.SimpleDateFormat;

/**
 * Rows use item_comment_list. setData adds nothing beyond the base holder, so row views keep their
 * layout content.
 */
public class ReaderBookCommentListAdapter extends BaseRecyclerAdapter<BookDetail.CommentBean> {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public ReaderBookCommentListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<BookDetail.CommentBean>(parent, R.layout.item_comment_list) {
            @Override
            public void setData(BookDetail.CommentBean commentBean) {
                super.setData(commentBean);
            }
        };
    }
}
