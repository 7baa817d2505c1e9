/*
 * Dialog subclass whose builder presets the title; everything else comes from CommonDialog.
 */
package com.ixneren.reader.view;

import android.content.Context;

/**
 * 需要用户确认的对话框，标题固定为“确认删除”，按钮与正文同 CommonDialog。
 */
public class ConfirmDialog extends CommonDialog {

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends CommonDialog.Builder {
        public Builder(Context context) {
            super(context);
            // Runs inside the builder's constructor, so the title is in place before any caller
            // configuration.
            setTitle("确认删除");
        }
    }
}
