/*
 * Binds a BookDetail comment list into item_comment_list rows through BaseRecyclerAdapter. For
 * each CommentBean it shows the avatar, nickname, summary, time and reply count of the first entry
 * in its lists.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.ViewGroup;

import com.ixneren.reader.R;
import com.ixneren.reader.model.BookDetail;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;
import com.ixneren.reader.view.recyclerview.adapter.BaseViewHolder;

import java.text.SimpleDateFormat;

/**
 * Rows use item_comment_list; each row is one book's group of the reader's comments and shows
 * its latest one.
 */
public class ReaderBookCommentListAdapter extends BaseRecyclerAdapter<BookDetail.CommentBean> {
    /**
     * Formats as a full date plus 24-hour time with seconds.
     */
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
                // Only index 0 is shown. An empty lists throws IndexOutOfBoundsException, and
                // comment.marks must be non-null.
                BookDetail.CommentBean.ListsBean comment = commentBean.lists.get(0);
                // Html.fromHtml turns the summary's HTML markup into styled text. "" + reply_count
                // makes the count a string, so 3 shows as "3".
                holder.setCircleImageUrl(R.id.avatar_img, comment.marks.avatar, R.drawable.default_headicon)
                        .setText(R.id.username, comment.marks.nick_name)
                        .setText(R.id.content, Html.fromHtml(comment.summary))
                        .setText(R.id.publishtime, format.format(comment.created_at))
                        .setText(R.id.reply_text, "" + comment.reply_count);
            }
        };
    }
}
