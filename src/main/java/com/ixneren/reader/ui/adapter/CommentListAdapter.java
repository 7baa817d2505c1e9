/*
 * Binds comment summary rows with the avatar, nickname, summary, time, a source label and the
 * reply count. A tap on the row opens the comment detail for the comment's book_id and id, and a
 * tap on the avatar area opens the author's page. Each click stream passes only the first click in
 * any 500 ms.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.ViewGroup;

import com.ixneren.reader.R;
import com.ixneren.reader.model.CommentAreaData;
import com.ixneren.reader.ui.activity.BookCommentDetailActivity;
import com.ixneren.reader.ui.activity.ReaderPageActivity;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;
import com.ixneren.reader.view.recyclerview.adapter.BaseViewHolder;
import com.jakewharton.rxbinding.view.RxView;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class CommentListAdapter extends BaseRecyclerAdapter<CommentAreaData.Comment>{

    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public CommentListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<CommentAreaData.Comment>(parent, R.layout.item_comment_list) {
            @Override
            public void setData(final CommentAreaData.Comment comment) {
                super.setData(comment);
                // platform_id values 2 and 4 get their own source labels; any other value keeps
                // this default.
                String type_string = "reader.example";
                switch (comment.platform_id) {
                    case 2:
                        type_string = "客户端";
                        break;
                    case 4:
                        type_string = "触屏版";
                        break;
                }
                holder.setCircleImageUrl(R.id.avatar_img, comment.marks.avatar, R.drawable.default_headicon)
                        .setText(R.id.username, comment.marks.nick_name)
                        .setText(R.id.content, Html.fromHtml(comment.summary))
                        .setText(R.id.publishtime, format.format(comment.created_at))
                        .setText(R.id.tv_reply_source, "来自：" + type_string)
                        .setText(R.id.reply_text, "" + comment.reply_count);
                RxView.clicks(holder.itemView)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                // The comment id is passed as a String, e.g. id 42 becomes "42".
                                BookCommentDetailActivity.startActivity(mContext, comment.book_id, comment.id + "");
                            }
                        });
                RxView.clicks(holder.itemView.findViewById(R.id.avatar_layout))
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                ReaderPageActivity.startActivity(mContext, comment.uid);
                            }
                        });
            }
        };
    }
}
