/*
 * ListView adapter base over a raw List. getView inflates a row only when it is given no recycled
 * view, and it stores the subclass's holder as that view's tag. On every call it then hands the
 * tag and the item to showData.
 */
package com.ixneren.reader.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView 适配器基类：子类给出条目布局、建 ViewHolder、把数据填进去；条目视图按 ViewHolder 复用。
 */
public abstract class MyBaseAdapter extends BaseAdapter {

    /**
     * A null list gives a count of 0, so the ListView asks for no rows.
     */
    protected List data;

    public MyBaseAdapter(List data) {
        this.data = data;
    }

    public abstract int getItemLayoutId(int position);

    public abstract Object createViewHolder(View rootView, int position);

    public abstract void showData(int position, Object holder, Object parent, Object data);

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled view keeps the layout and holder it was first built with, whatever
            // position it is reused for.
            convertView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(position), parent, false);
            // Inflating with the parent and false takes layout params from the parent without
            // attaching the row.
            convertView.setTag(createViewHolder(convertView, position));
        }
        showData(position, convertView.getTag(), parent, getItem(position));
        return convertView;
    }
}
