/*
 * Banner page for DiscoverBanner items that delegates to one TodayFreeImageHolderView for its
 * layout and image loading. createView has to run before UpdateUI so the inner image view exists.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;
import com.ixneren.reader.model.DiscoverBanner;

/**
 * 发现页轮播的一页：横幅图，页面同限免轮播。
 */
public class DiscoverImageHolderView implements Holder<DiscoverBanner> {
    private final TodayFreeImageHolderView page = new TodayFreeImageHolderView();

    @Override
    public View createView(Context context) {
        return page.createView(context);
    }

    @Override
    public void UpdateUI(Context context, int position, DiscoverBanner banner) {
        page.showImage(context, banner.cover);
    }
}
