/*
 * Adds data helpers and row clicks on top of RecyclerArrayAdapter. Subclasses build each row's
 * BaseViewHolder in OnCreateViewHolder, onCreateItemViewHolder attaches a click listener to it,
 * and onBindItemViewHolder passes the row's item to setData. Edits go straight to the inherited
 * mObjects list and are announced with narrow notify calls.
 */
package com.ixneren.reader.view.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yuyh.easyadapter.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.Collection;
import java.util.List;

/**
 * 列表适配器基类：RecyclerArrayAdapter 的数据项与头部，条目由 OnCreateViewHolder 建出的 BaseViewHolder
 * 显示。位置参数（getItem、getViewType、点击回调）都按数据下标计，不含头部。
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerArrayAdapter<T> {

    /** 头部视图，即 RecyclerArrayAdapter.ItemView */
    public interface ExtraViewCallback extends RecyclerArrayAdapter.ItemView {
    }

    public interface ItemClickCallback {
        void onItemClick(int position);
    }

    private ItemClickCallback itemClickListener;

    public BaseRecyclerAdapter(Context context) {
        super(context);
    }

    /** 用 (Context) 构造函数建一个适配器 */
    public static <A extends BaseRecyclerAdapter> A newInstance(Class<A> clazz, Context context) {
        try {
            // getConstructor sees only public constructors; a missing one, or any exception the
            // constructor throws, becomes an IllegalArgumentException with the cause kept.
            return clazz.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a public (Context) constructor", e);
        }
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void setItemClickCallback(ItemClickCallback listener) {
        this.itemClickListener = listener;
    }

    public void removeHeader(ExtraViewCallback header) {
        // Notifies only when the header was actually in the list.
        if (headers.remove(header)) notifyDataSetChanged();
    }

    /** 追加到末尾；空集合不通知列表，列表据此认为没有更多可加载 */
    @Override
    public void addAll(Collection<? extends T> collection) {
        if (collection == null || collection.isEmpty()) return;
        // The inserted range starts at the count taken before appending: if getItemCount() was 5,
        // adding 3 items reports positions 5 to 7.
        int start = getItemCount();
        mObjects.addAll(collection);
        notifyItemRangeInserted(start, collection.size());
    }

    public void remove(T object) {
        int index = mObjects.indexOf(object);
        if (index >= 0) remove(index);
    }

    public void remove(int position) {
        mObjects.remove(position);
        // Turns the data index into an adapter position: with 2 headers, index 0 is position 2. An
        // out-of-range index throws from the list before any notify.
        notifyItemRemoved(headers.size() + position);
    }

    public int getCount() {
        return mObjects.size();
    }

    public List<T> getAllData() {
        // This is the live list, not a copy, so changes made through it are not announced to the
        // view.
        return mObjects;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        // 先设好点击；条目自己在 setData 里设的点击会替换它
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subtracting the headers gives the data index; header rows and NO_POSITION (-1)
                // come out negative and are skipped.
                int position = holder.getAdapterPosition() - headers.size();
                if (itemClickListener != null && position >= 0) itemClickListener.onItemClick(position);
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).setData(getItem(position));
    }
}
