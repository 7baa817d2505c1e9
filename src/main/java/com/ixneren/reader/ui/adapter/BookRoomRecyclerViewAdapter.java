/*
 * Shows the book-room categories as one flat RecyclerView list: an optional summary header, then
 * the rows of up to three category groups, with a divider row before the second and third groups.
 * The constructor builds typeList, holding one view type per row in display order, and sizeList,
 * holding the child count of each group. getItemViewType and getItemCount read typeList, while
 * onBindViewHolder uses sizeList to turn an adapter position into a child index or a divider
 * label. Each category row shows an icon, a name and a book count, and opens the second-level
 * activity when tapped.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ixneren.reader.R;
import com.ixneren.reader.model.CategoryList;
import com.ixneren.reader.ui.activity.BookRoomTwoLevelActivity;
import com.jakewharton.rxbinding.view.RxView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 书城Adapter
 */
public class BookRoomRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Source of every row: the constructor reads total_book and data, and the holders read the
     * Category entries of data groups 0 to 2.
     */
    private CategoryList categoryList;
    private LayoutInflater mLayoutInflater;

    /**
     * Child count of each data group in data order, filled once by calculateSize; entries 0 and 1
     * feed the position offsets and the divider checks.
     */
    private List<Integer> sizeList = new ArrayList<>();

    //region 选择布局
    @Retention(RetentionPolicy.SOURCE)
    public @interface ITEM_TYPE {
        int HEADER = 0;
        int ITEM_BOY = 1;
        int ITEM_GIRL = 2;
        int CENTER = 3;
        int OTHER = 4;
    }

    /**
     * One entry per adapter position. Example: total_book > 0 and groups of 5, 4 and 3 children
     * give HEADER, 5 ITEM_BOY, CENTER, 4 ITEM_GIRL, CENTER and 3 OTHER, which is 15 rows.
     */
    private List<Integer> typeList = new ArrayList<>();
    //endregion

    public BookRoomRecyclerViewAdapter(Context context, CategoryList categoryList) {
        this.context = context;
        this.categoryList = categoryList;

        //View的类型
        if (categoryList.total_book > 0) {
            // The header row exists only for a positive total_book; onBindViewHolder shifts
            // positions by one when it is absent.
            typeList.add(ITEM_TYPE.HEADER);
        }

        // Group 0 gets no divider in front of it, and groups past index 2 are never shown.
        if (categoryList.data.size() > 0) {
            for (CategoryList.Category item : categoryList.data.get(0).child_node) {
                typeList.add(ITEM_TYPE.ITEM_BOY);
            }
        }

        if (categoryList.data.size() > 1) {
            // A CENTER divider precedes group 1 and, below, group 2; Item3ViewHolder picks its
            // label from its position.
            typeList.add(ITEM_TYPE.CENTER);
            for (CategoryList.Category item : categoryList.data.get(1).child_node) {
                typeList.add(ITEM_TYPE.ITEM_GIRL);
            }
        }

        if (categoryList.data.size() > 2) {
            typeList.add(ITEM_TYPE.CENTER);
            for (CategoryList.Category item : categoryList.data.get(2).child_node) {
                typeList.add(ITEM_TYPE.OTHER);
            }
        }

        // sizeList must be filled before any bind, since getTwoPostion and the divider labels read
        // it.
        calculateSize();
        mLayoutInflater = LayoutInflater.from(context);
    }

    private void calculateSize() {
        for (CategoryList.DataItem dataItem : categoryList.data) {
            sizeList.add(dataItem.child_node.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, @ITEM_TYPE int viewType) {
        // Boy, girl and other rows share the item_book_room layout but get separate holder
        // classes, so onBindViewHolder can tell the group with instanceof; CENTER and any unlisted
        // type get the divider layout.
        return viewType == ITEM_TYPE.HEADER ? new Item1ViewHolder(mLayoutInflater.inflate(R.layout.bookroom_header, parent, false)) :
        viewType == ITEM_TYPE.ITEM_GIRL ? new ItemGirlViewHolder(mLayoutInflater.inflate(R.layout.item_book_room, parent, false)) :
        viewType == ITEM_TYPE.ITEM_BOY ? new ItemBoyViewHolder(mLayoutInflater.inflate(R.layout.item_book_room, parent, false)) :
        viewType == ITEM_TYPE.OTHER ? new ItemOtherViewHolder(mLayoutInflater.inflate(R.layout.item_book_room, parent, false)) :
        new Item3ViewHolder(mLayoutInflater.inflate(R.layout.divider_book_room, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Without the header row every row sits one place higher; the offsets below count it.
        if (categoryList.total_book <= 0) {
            position++;
        }
        // The header text fills the bookroom_title format with total_book and week_book.
        if (holder instanceof Item1ViewHolder) {
            ((Item1ViewHolder) holder).mTextView.setText(String.format(context.getString(R.string.bookroom_title), categoryList.total_book, categoryList.week_book));
        } else if (holder instanceof ItemBoyViewHolder) {
            ItemBoyViewHolder boyViewHolder = (ItemBoyViewHolder) holder;
            // With a header present, the third boy row is position 3 and maps to child index 2.
            CategoryList.Category category = categoryList.data.get(0).child_node.get(getTwoPostion(0, position));
            boyViewHolder.bindData(context, category);
        } else if (holder instanceof ItemGirlViewHolder) {
            ItemGirlViewHolder girlViewHolder = (ItemGirlViewHolder) holder;
            CategoryList.Category category = categoryList.data.get(1).child_node.get(getTwoPostion(1, position));
            girlViewHolder.bindData(context, category);
        } else if (holder instanceof ItemOtherViewHolder) {
            ItemOtherViewHolder otherViewHolder = (ItemOtherViewHolder) holder;
            CategoryList.Category category = categoryList.data.get(2).child_node.get(getTwoPostion(2, position));
            otherViewHolder.bindData(context, category);
        } else if (holder instanceof Item3ViewHolder) {
            ((Item3ViewHolder) holder).bindData(context, position, sizeList);
        }
    }

    /**
     * Maps a position, counted as if the header row were there, to an index inside child_node of
     * group flag. Offsets count one header row, the group 0 items and one divider per earlier
     * group. With 5 boy and 4 girl items, girls start at 7 (7-5-1-1=0) and other items start at 12
     * (12-5-2-4-1=0). Any other flag returns 0.
     */
    private int getTwoPostion(int flag, int position) {
        int result = 0;
        switch (flag) {
            case 0:
                result = position - 1;
                break;
            case 1:
                result = position - sizeList.get(0) - 1 - 1;
                break;
            case 2:
                result = position - sizeList.get(0) - 1 - 1 - sizeList.get(1) - 1;
                break;
        }
        return result;
    }

    @Override
    public int getItemViewType(int position) {
        // A position outside typeList would throw; RecyclerView only asks for positions below
        // getItemCount.
        return typeList.get(position);
    }

    @Override
    public int getItemCount() {
        // The count comes from typeList alone, so it includes the header and divider rows.
        return categoryList == null ? 0 : typeList.size();
    }

    public class Item1ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tv_title)
        TextView mTextView;

        public Item1ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public class ItemBoyViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_cover)
        ImageView iv_first;
        @Bind(R.id.tv_type)
        TextView tv_type;
        @Bind(R.id.tv_total)
        TextView tv_total;

        public ItemBoyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bindData(final Context context, final CategoryList.Category category) {
            // Glide loads the icon URL into the cover view asynchronously.
            Glide.with(context).load(category.icon).into(iv_first);
            tv_total.setText(String.format(context.getString(R.string.category_book_count), category.total_book));
            tv_type.setText(category.name);

            // 防止多次点击
            RxView.clicks(itemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // The id becomes a String by concatenation, and the category's own child_node
                    // list is passed on to the second-level screen.
                    BookRoomTwoLevelActivity.startActivity(context, "" + category.id, category.name, category.site, category.child_node);
                }
            });
        }
    }

    public class ItemGirlViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_cover)
        ImageView iv_first;
        @Bind(R.id.tv_type)
        TextView tv_type;
        @Bind(R.id.tv_total)
        TextView tv_total;

        public ItemGirlViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bindData(final Context context, final CategoryList.Category category) {
            // Same binding as the boy holder; only the group that onBindViewHolder takes the
            // category from differs.
            Glide.with(context).load(category.icon).into(iv_first);
            tv_total.setText(String.format(context.getString(R.string.category_book_count), category.total_book));
            tv_type.setText(category.name);

            // 防止多次点击
            RxView.clicks(itemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    BookRoomTwoLevelActivity.startActivity(context, "" + category.id, category.name, category.site, category.child_node);
                }
            });
        }
    }

    public class ItemOtherViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_cover)
        ImageView iv_first;
        @Bind(R.id.tv_type)
        TextView tv_type;
        @Bind(R.id.tv_total)
        TextView tv_total;

        public ItemOtherViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bindData(final Context context, final CategoryList.Category category) {
            // Same binding as the boy holder; only the group that onBindViewHolder takes the
            // category from differs.
            Glide.with(context).load(category.icon).into(iv_first);
            tv_total.setText(String.format(context.getString(R.string.category_book_count), category.total_book));
            tv_type.setText(category.name);

            // 防止多次点击
            RxView.clicks(itemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    BookRoomTwoLevelActivity.startActivity(context, "" + category.id, category.name, category.site, category.child_node);
                }
            });
        }
    }

    /**
     * Holder for the CENTER divider rows; its text labels the group that follows it.
     */
    public class Item3ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.browse_text)
        TextView tv;

        public Item3ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bindData(Context context, int position, List<Integer> listSize) {
            // position counts the header even when it is hidden. With 5 boy and 4 girl children,
            // the girl divider is at 6 and the other divider at 5+1+4+1 = 11; a position matching
            // neither leaves the text unchanged.
            if (position == listSize.get(0) + 1) {
                // 注意这是个分割线 需要显示内容
                tv.setText("女生分类");
            } else if (position == listSize.get(0) + 1 + listSize.get(1) + 1) {
                tv.setText("个性定制");
            }
        }
    }
}
