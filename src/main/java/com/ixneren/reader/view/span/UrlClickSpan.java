/*
 * Makes a run of text clickable: each tap calls WebViewActivity.startActivity with the context and
 * url stored at construction, and the clicked view is not used.
 */
package com.ixneren.reader.view.span;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixneren.reader.ui.activity.WebViewActivity;

/**
 * 文中链接：点击在应用内的网页界面打开。
 */
public class UrlClickSpan extends ClickableSpan {

    private final Context context;
    private final String url;

    public UrlClickSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        WebViewActivity.startActivity(context, url);
    }
}
