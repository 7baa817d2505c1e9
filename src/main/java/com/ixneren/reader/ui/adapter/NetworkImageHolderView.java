/*
 * Supplies book-cover banner pages for ConvenientBanner. createView inflates item_banner and keeps
 * its cover ImageView, and UpdateUI later loads that page's cover URL into it, so createView must
 * run first on the same instance.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.ixneren.reader.R;
import com.ixneren.reader.model.WellChosenData;

public class NetworkImageHolderView implements Holder<WellChosenData.Book> {
    private ImageView mImageView;

    @Override
    public View createView(Context context) {
        View view = View.inflate(context, R.layout.item_banner, null);
        mImageView = (ImageView) view.findViewById(R.id.iv_cover);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, WellChosenData.Book data) {
        // Glide shows default_cover_h until the cover image has loaded.
        Glide.with(context).load(data.cover).placeholder(R.drawable.default_cover_h).into(mImageView);
    }
}
