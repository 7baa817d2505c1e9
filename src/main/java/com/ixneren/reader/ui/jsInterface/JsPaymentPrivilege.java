/*
 * Bridges two script calls from a web page into app actions: opening the VIP dialog or a book's
 * detail page. Each wraps its work in a Runnable for the supplied Handler, capturing its String
 * arguments as finals for that deferred run.
 */
package com.ixneren.reader.ui.jsInterface;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.webkit.JavascriptInterface;

import com.ixneren.reader.base.rxlife.RxAppCompatActivity;
import com.ixneren.reader.ui.activity.BookDetailActivity;
import com.ixneren.reader.ui.dialog.OpenVipDialog;

/**
 * 包月特权网页调用的接口。网页在后台线程调用，实际操作经 handler 回到主线程执行。
 */
public class JsPaymentPrivilege {

    private final FragmentActivity activity;
    private final Handler handler;

    public JsPaymentPrivilege(FragmentActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /** 开通包月：与界面上的开通按钮同一对话框（未登录先去登录） */
    @JavascriptInterface
    public void openVip() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The check runs when the posted task executes, since the activity may have
                // started finishing after the page called; for a host that is not an
                // RxAppCompatActivity, openVip does nothing.
                if (activity instanceof RxAppCompatActivity && !activity.isFinishing()) {
                    RxAppCompatActivity host = (RxAppCompatActivity) activity;
                    OpenVipDialog.getInstance().showMedalDialog(host, host.getHandler(), host.getClass().getSimpleName());
                }
            }
        });
    }

    /** 打开书籍详情 */
    @JavascriptInterface
    public void openBook(final String bookId, final String bookName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) BookDetailActivity.startActivity(activity, bookId, bookName, 1);
            }
        });
    }
}
