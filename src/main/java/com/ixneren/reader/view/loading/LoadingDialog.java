/*
 * Borderless dialog whose content is a spinner above a text line. The text line stays hidden until
 * non-empty progress text arrives. If an activity is attached, show() does nothing once that
 * activity is finishing; without one, show() always goes ahead.
 */
package com.ixneren.reader.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneren.reader.R;
import com.ixneren.reader.base.rxlife.RxAppCompatActivity;

/**
 * 加载中对话框：转圈加一行可更新的进度文字。所属界面已在关闭时不再显示。
 */
public class LoadingDialog extends Dialog {

    private final TextView progressText;
    private RxAppCompatActivity activity;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog_noboder);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        // ARGB color with alpha CC, giving a dark translucent panel.
        content.setBackgroundColor(0xCC000000);
        content.addView(new ProgressBar(context));
        progressText = new TextView(context);
        progressText.setTextColor(Color.WHITE);
        progressText.setVisibility(View.GONE);
        content.addView(progressText);
        setContentView(content);
        // A transparent window background leaves only the dark panel visible.
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Returns this, so it can be chained right after the constructor.
     */
    public LoadingDialog attachActivity(RxAppCompatActivity activity) {
        this.activity = activity;
        return this;
    }

    public void setProgress(String progress) {
        progressText.setText(progress);
        // Null or empty text hides the line again.
        progressText.setVisibility(TextUtils.isEmpty(progress) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void show() {
        // A dialog is not shown for an activity that is finishing.
        if (activity != null && activity.isFinishing()) return;
        super.show();
    }
}
