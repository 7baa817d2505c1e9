/*
 * One banner page showing a book cover. createView inflates the page and keeps its image view, and
 * UpdateUI or showImage then loads a cover url into it with Glide.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.ixneren.reader.R;
import com.ixneren.reader.model.CategoryBookList;

/**
 * 轮播图的一页：显示一本书的封面。
 */
public class TodayFreeImageHolderView implements Holder<CategoryBookList.CategoryBook> {
    /**
     * Null until createView runs; each holder instance serves the single page it created.
     */
    private ImageView mImageView;

    @Override
    public View createView(Context context) {
        View view = View.inflate(context, R.layout.item_banner, null);
        mImageView = (ImageView) view.findViewById(R.id.iv_cover);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, CategoryBookList.CategoryBook book) {
        showImage(context, book.cover);
    }

    /** 在 createView 建出的页面上显示图片 url */
    void showImage(Context context, String url) {
        // The horizontal default cover shows until the image loads.
        Glide.with(context).load(url).placeholder(R.drawable.default_cover_h).into(mImageView);
    }
}
