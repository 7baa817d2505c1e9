/*
 * Bottom sheet built in code with three text rows: send through the system share chooser, copy the
 * book's web link, or cancel. setSharable must be called with a book before the sheet is shown,
 * because every click handler and both text builders read that field. Each row dismisses the popup
 * first, then acts.
 */
package com.ixneren.reader.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneren.reader.utils.ToastUtils;

import test.greenDAO.bean.BookShelf;

/**
 * 书架上一本书的分享面板（底部弹出）：经系统分享发给别的应用，或复制书籍链接（本地书只分享书名）。
 */
public class SharePopupWindow extends PopupWindow {

    private final Activity activity;
    private BookShelf book;

    public SharePopupWindow(Activity activity) {
        // Focusable popup, full width, height wrapping its rows; the LinearLayout created here
        // becomes the content view that is filled below.
        super(new LinearLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        LinearLayout content = (LinearLayout) getContentView();
        content.setOrientation(LinearLayout.VERTICAL);
        addItem(content, "分享给好友", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, "《" + book.getBookname() + "》")
                        .putExtra(Intent.EXTRA_TEXT, shareText());
                SharePopupWindow.this.activity.startActivity(Intent.createChooser(send, "分享到"));
            }
        });
        addItem(content, "复制链接", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Local books have no web page, so copying stops with a notice instead of placing
                // a link.
                if (book.getIsLocalBook()) {
                    ToastUtils.showToast("本地书籍没有在线链接");
                    return;
                }
                ClipboardManager clipboard = (ClipboardManager) SharePopupWindow.this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("book", shareUrl()));
                ToastUtils.showToast("链接已复制");
            }
        });
        addItem(content, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Touches outside the popup dismiss it; older Android versions ignore outside touches
        // unless a background drawable is set.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    private void addItem(LinearLayout content, String text, View.OnClickListener listener) {
        // 14dp converted to pixels, e.g. 42 px at density 3.0.
        int padding = Math.round(14 * activity.getResources().getDisplayMetrics().density);
        TextView item = new TextView(activity);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(listener);
        content.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setSharable(BookShelf book) {
        this.book = book;
    }

    private String shareUrl() {
        // Page link built from the book id, e.g. id 123 ends in "/book/123.html".
        return "http://h5.reader.example/book/" + book.getBookid() + ".html";
    }

    private String shareText() {
        String text = "我正在读《" + book.getBookname() + "》";
        // Online books get the link appended; local books get only the title sentence.
        return book.getIsLocalBook() ? text : text + "，推荐给你：" + shareUrl();
    }

    public void show() {
        // Anchored to the activity's decor view, so the sheet sits at the bottom of the whole
        // window.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
