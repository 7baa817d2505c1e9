/*
 * Binds reader comment replies into item_reader_pager_reply rows through BaseRecyclerAdapter. Each
 * row shows the author's avatar and nickname, the reply text, its source, the quoted context and
 * the creation time.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ixneren.reader.R;
import com.ixneren.reader.model.ReaderPageData;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;
import com.ixneren.reader.view.recyclerview.adapter.BaseViewHolder;

import java.text.SimpleDateFormat;

public class ReaderCommentReplyListAdapter extends BaseRecyclerAdapter<ReaderPageData.Comment> {
    /**
     * One formatter per adapter, shared by every bound row, giving a full date plus 24-hour time
     * with seconds.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public ReaderCommentReplyListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<ReaderPageData.Comment>(parent, R.layout.item_reader_pager_reply) {
            @Override
            public void setData(ReaderPageData.Comment response) {
                super.setData(response);
                // response.user must be non-null. The avatar is drawn as a circle with
                // default_headicon as fallback, and contextContent goes into referred_text.
                holder.setCircleImageUrl(R.id.icon, response.user.icon, R.drawable.default_headicon)
                        .setText(R.id.title, response.user.nickname)
                        .setText(R.id.content, response.content)
                        .setText(R.id.source, response.source)
                        .setText(R.id.referred_text, response.contextContent)
                        .setText(R.id.time, format.format(response.createtime));
            }
        };
    }

}
