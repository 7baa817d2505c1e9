/*
 * Shows a web page in a WebView inside a pull-to-refresh layout and gives the page's scripts a
 * Java bridge object. configViews does all the setup (layer type, settings, bridge, link routing,
 * refresh listener) and then loads the start page. Links to the page's own host stay in the
 * WebView, and other links go out as ACTION_VIEW intents. Each page start shows the refresh
 * spinner for a fixed three seconds. onDestroy releases the WebView.
 */
package com.ixneren.reader.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseFragment;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.ui.jsInterface.JsPaymentPrivilege;
import com.ixneren.reader.view.CustomWebView;

public class MonthPaymentPrivilegeFragment extends BaseFragment {

    @Bind(R.id.swiperefreshlayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Built in configViews and attached to mSwipeRefreshLayout there; a pull reloads the start
     * page.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;

    @Bind(R.id.webView)
    CustomWebView webView;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_webview;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public void attachView() {
    }

    /**
     * Given to the JsPaymentPrivilege bridge in configViews. Its callback returns false for every
     * message, so it never marks a message as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null) {
            }
            return false;
        }
    });

    @Override
    public void initDatas() {

    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void configViews() {

        // From API 19 the WebView draws on a hardware layer; on older versions it uses a software
        // layer.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        //创建WebSettings设置WebView属性
        WebSettings webSettings = webView.getSettings();
        // The page's scripts and the bridge added below both depend on JavaScript being on.
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach the bridge under the name "ixneren_monthpayment", so renaming it
        // breaks the page. It must be added before loadUrl for the first page to see it.
        webView.addJavascriptInterface(new JsPaymentPrivilege(getActivity(), handler), "ixneren_monthpayment");
        //渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Lets the page use localStorage and sessionStorage.
        webSettings.setDomStorageEnabled(true);
        //数据库是否可用
        webSettings.setDatabaseEnabled(true);
        // Lets scripts call window.open without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //网页缓存目录
        String cacheDirPath = getActivity().getFilesDir().getAbsolutePath() + "/webcache";
        // The web database and the app cache share one folder under the app's internal files
        // directory.
        webSettings.setDatabasePath(cacheDirPath);
        webSettings.setAppCachePath(cacheDirPath);//设置存储路径
        webSettings.setAppCacheEnabled(true);
        // Decides which URLs the WebView loads itself and drives the refresh spinner on each page
        // start.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the page's own host loads here, where the payment bridge is; links to
                // other hosts go to the system browser.
                if ("topics.example".equals(Uri.parse(url).getHost())) {
                    // Returning false lets the WebView load the URL in place.
                    return false;
                }
                // Any exception from startActivity, such as no installed app handling the URL, is
                // caught, and the link is dropped.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    // 没有能打开的应用
                }
                // Returning true stops the WebView from loading the URL, whether or not the intent
                // started.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (mSwipeRefreshLayout != null) {
                    // Setting refreshing through post runs it from the layout's message queue, not
                    // directly inside the WebView callback.
                    mSwipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(true);
                        }
                    });
                    //3秒后停止刷新动画
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }, 3000);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // A pull always reloads the start URL, not the page now shown, so any navigation done
        // inside the page is lost.
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.loadUrl("https://topics.example/subject/app_jt/h5/index.html");
            }
        };

        mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        webView.loadUrl("https://topics.example/subject/app_jt/h5/index.html");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bound view can be null, for example if the view was never created.
        if (webView != null) {
            // After destroy the WebView must not be used again.
            webView.destroy();
        }
    }
}
