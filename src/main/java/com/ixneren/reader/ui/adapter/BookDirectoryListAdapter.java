/*
 * Binds a book's chapter list into rows, showing each chapter's name, a lock or free marker, and a
 * highlighted text color for the selected chapter.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.ixneren.reader.R;
import com.ixneren.reader.model.BookDirectoryList;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;
import com.ixneren.reader.view.recyclerview.adapter.BaseViewHolder;

public class BookDirectoryListAdapter extends BaseRecyclerAdapter<BookDirectoryList.Chatper> {

    public BookDirectoryListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<BookDirectoryList.Chatper>(parent, R.layout.item_chapter) {
            @Override
            public void setData(BookDirectoryList.Chatper chatper) {
                super.setData(chatper);
                holder.setText(R.id.tv_chapter, chatper.name);
                // VIP chapters hide the free label and show the lock icon: the unlocked image when
                // free is 1, the locked image otherwise. Other chapters show the free label text
                // and hide the icon. Both branches set both views, so a recycled row never keeps a
                // stale marker.
                if ("Y".equals(chatper.vip)) {
                    if (chatper.free == 1) {
                        holder.setVisible(R.id.tv_free, false)
                                .setVisible(R.id.iv_lock, true)
                                .setImageResource(R.id.iv_lock, R.drawable.bookchapter_unlock);
                    } else {
                        holder.setVisible(R.id.tv_free, false)
                                .setVisible(R.id.iv_lock, true)
                                .setImageResource(R.id.iv_lock, R.drawable.bookchapter_lock);
                    }
                } else {
                    holder.setVisible(R.id.tv_free, true)
                            .setVisible(R.id.iv_lock, false)
                            .setText(R.id.tv_free, "免费");
                }

                // The selected chapter takes its color from the theme's appBg attribute, resolved
                // with references followed so that resourceId names the color. Other chapters use
                // text_color_33, which resets any highlight left on a recycled row.
                if (chatper.is_selected == 1) {
                    TypedValue typedValue = new TypedValue();
                    mContext.getTheme().resolveAttribute(R.attr.appBg, typedValue, true);
                    int color = mContext.getResources().getColor(typedValue.resourceId);
                    holder.setTextColor(R.id.tv_chapter, color);
                } else {
                    int color = mContext.getResources().getColor(R.color.text_color_33);
                    holder.setTextColor(R.id.tv_chapter, color);
                }

            }
        };
    }
}
