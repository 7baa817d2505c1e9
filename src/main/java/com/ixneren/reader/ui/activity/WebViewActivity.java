/*
 * In-app browser for one url taken from the intent. configViews turns on JavaScript and DOM
 * storage, keeps http and https navigation inside the WebView and hands other schemes to the
 * system. It also copies the page title and load progress into the toolbar and the progress bar.
 * Back steps through the WebView's history before closing the screen, and the WebView is destroyed
 * with the activity.
 */
package com.ixneren.reader.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.view.CustomWebView;

/**
 * 网页：加载传入的地址，标题取网页标题。
 */
public class WebViewActivity extends BaseActivity {
    /**
     * Extra key written by startActivity and read once in configViews.
     */
    public static final String INTENT_URL = "url";

    @Bind(R.id.webView)
    CustomWebView webView;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;

    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class).putExtra(INTENT_URL, url);
        // 阅读页里的广告可能用非 Activity 的 Context 打开
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
    }

    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        tv_title.setText("");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void configViews() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 网页链接留在本页，其他协议（电话、应用跳转等）交给系统
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false lets the WebView load the link itself.
                    return false;
                }
                try {
                    // Any other scheme goes to ACTION_VIEW, e.g. a tel: link opens whatever
                    // installed app handles tel:.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    // 没有能打开的应用
                }
                // true tells the WebView not to load the url itself, even when no app could take
                // it.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The toolbar title follows each loaded page; initToolBar leaves it blank until
                // the first title arrives.
                tv_title.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar stays visible while loading and hides at 100, e.g. 40 shows it 40
                // percent full.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(INTENT_URL));
    }

    @Override
    public void onBackPressed() {
        // e.g. after following two links, back returns through both earlier pages before the
        // activity closes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Releases the WebView before the activity itself is destroyed.
            webView.destroy();
        }
        super.onDestroy();
    }
}
