/*
 * Wraps one inflated row. The (parent, layoutRes) constructor inflates without attaching, and
 * RecyclerView does the attaching. Each setter finds its child through getView, which caches
 * lookups by id in a SparseArray. Setters cast the found view to the type they need, so the id
 * must name a TextView, ImageView or Checkable as that setter expects, and they return this for
 * chaining.
 */
package com.ixneren.reader.view.recyclerview.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixneren.reader.utils.face.FaceManager;
import com.yuyh.easyadapter.glide.GlideCircleTransform;

/**
 * 列表条目。子类覆写 setData 填内容；holder 指向自身，setXxx(id, …) 按 id 找子视图设值并返回自身，可链式调用。
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected final BaseViewHolder<T> holder;
    protected Context mContext;
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(ViewGroup parent, @LayoutRes int layoutRes) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    public BaseViewHolder(View itemView) {
        super(itemView);
        holder = this;
        mContext = itemView.getContext();
    }

    public void setData(T data) {
    }

    public Context getContext() {
        return mContext;
    }

    public View getView(int viewId) {
        // A stored null reads the same as "not cached", so an id that findViewById cannot resolve
        // is searched again on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public BaseViewHolder<T> setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    /** 评论正文：把 "[表情名]" 换成表情后显示 */
    public BaseViewHolder<T> setBookContentText(int viewId, String text) {
        return setText(viewId, FaceManager.getInstance().parseFaceText(mContext, text));
    }

    public BaseViewHolder<T> setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    public BaseViewHolder<T> setTextColorRes(int viewId, int colorRes) {
        // colorRes is a resource id, resolved against the holder's context into the ARGB value
        // that setTextColor takes.
        return setTextColor(viewId, ContextCompat.getColor(mContext, colorRes));
    }

    public BaseViewHolder<T> setImageUrl(int viewId, String url) {
        // Glide loads asynchronously, so this returns before the image appears.
        Glide.with(mContext).load(url).into((ImageView) getView(viewId));
        return this;
    }

    public BaseViewHolder<T> setImageUrl(int viewId, String url, int placeholderRes) {
        Glide.with(mContext).load(url).placeholder(placeholderRes).into((ImageView) getView(viewId));
        return this;
    }

    public BaseViewHolder<T> setImageResource(int viewId, int imageRes) {
        ((ImageView) getView(viewId)).setImageResource(imageRes);
        return this;
    }

    public BaseViewHolder<T> setCircleImageUrl(int viewId, String url, int placeholderRes) {
        // The placeholder shows while loading; GlideCircleTransform is applied to the loaded image
        // before it is set.
        Glide.with(mContext).load(url).placeholder(placeholderRes)
                .transform(new GlideCircleTransform(mContext)).into((ImageView) getView(viewId));
        return this;
    }

    public BaseViewHolder<T> setVisible(int viewId, boolean visible) {
        // false means GONE, so the hidden view gives up its space; pass View.INVISIBLE to the int
        // overload to keep the space.
        return setVisible(viewId, visible ? View.VISIBLE : View.GONE);
    }

    public BaseViewHolder<T> setVisible(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public BaseViewHolder<T> setChecked(int viewId, boolean checked) {
        ((Checkable) getView(viewId)).setChecked(checked);
        return this;
    }

    public BaseViewHolder<T> setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
