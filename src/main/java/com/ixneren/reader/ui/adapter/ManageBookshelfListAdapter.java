/*
 * Lists bookshelf entries on the manage screen, each with a cover, name, author, progress line and
 * a deletion checkbox. The adapter shares the hosting ManageBookshelfActivity's delete list.
 * Binding reads that list to set each checkbox. A row click toggles the checkbox, adds or removes
 * the book, and updates the activity's select-all and delete-button labels. Item1ViewHolder shows
 * the same fields through ButterKnife-bound views and loads the cover with Glide.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ixneren.reader.R;
import com.ixneren.reader.ui.activity.ManageBookshelfActivity;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;
import com.ixneren.reader.view.recyclerview.adapter.BaseViewHolder;
import com.jakewharton.rxbinding.view.RxView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

import test.greenDAO.bean.BookShelf;

public class ManageBookshelfListAdapter extends BaseRecyclerAdapter<BookShelf> {

    public ManageBookshelfListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<BookShelf>(parent, R.layout.item_bookshelf_for_manage) {
            @Override
            public void setData(final BookShelf item) {
                super.setData(item);

                // tv_chapter_name receives the author, and tv_progress receives the last read
                // chapter name after a 进度： prefix.
                setImageUrl(R.id.iv_cover, item.getCover(), R.drawable.default_cover)
                        .setText(R.id.tv_bookname, item.getBookname())
                        .setText(R.id.tv_chapter_name, item.getAuthor())
                        .setText(R.id.tv_progress, "进度："+item.getLastReadChapteridName());

                // mContext must be a ManageBookshelfActivity; any other context throws
                // ClassCastException here.
                final ManageBookshelfActivity activity = (ManageBookshelfActivity) mContext;
                final List<BookShelf> deleteList = activity.getDeleteList();

                // Matching is by reference, not equals(), so only the same BookShelf instance
                // already in the list marks the row checked. The loop keeps scanning after a
                // match, but flag stays true once set.
                boolean flag = false;
                for (BookShelf b : deleteList) {
                    flag = b == item ? true : flag;
                }
                setChecked(R.id.cb_book, flag);

                // throttleFirst lets only the first click in each 200 ms window through, so a fast
                // double tap toggles once.
                RxView.clicks(itemView).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        CheckBox cb_book = (CheckBox) itemView.findViewById(R.id.cb_book);
                        // The checkbox is flipped first and then read back, so the delete-list
                        // change follows the new state.
                        cb_book.setChecked(!cb_book.isChecked());
                        if (cb_book.isChecked()) {
                            deleteList.add(item);
                        } else {
                            // Removing any book means not every book is selected, so the
                            // activity's select-all label goes back to 全选.
                            activity.setFullString("全选");
                            deleteList.remove(item);
                        }
                        // The button shows the count: two selected books give 删除(2), and an empty
                        // list shows 删除 alone.
                        if (deleteList.size() > 0) {
                            activity.setDeleteBtnString("删除" + "(" + deleteList.size() + ")");
                        } else {
                            activity.setDeleteBtnString("删除");
                        }
                    }
                });


            }

        };
    }


    public class Item1ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.cb_book)
        CheckBox cb_book;
        @Bind(R.id.tv_progress)
        TextView tv_progress;
        @Bind(R.id.tv_chapter_name)
        TextView tv_chapter_name;
        @Bind(R.id.tv_bookname)
        TextView tv_bookname;
        @Bind(R.id.iv_cover)
        ImageView iv_cover;

        public Item1ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(final Context context, final BookShelf item) {
            // Same reference check as in setData, run against the activity's current delete list.
            boolean flag = false;
            for (BookShelf b : ((ManageBookshelfActivity) context).getDeleteList()) {
                flag = b == item ? true : flag;
            }
            tv_bookname.setText(item.getBookname());
            tv_progress.setText("进度：" + item.getLastReadChapteridName());
            tv_chapter_name.setText(item.getAuthor());

            cb_book.setChecked(flag);

            // The placeholder shows default_cover until Glide has loaded the cover into iv_cover.
            Glide.with(context).load(item.getCover()).placeholder(R.drawable.default_cover).into(iv_cover);

        }
    }
}
